package com.game.engine.view;

public class Anchors {
}
