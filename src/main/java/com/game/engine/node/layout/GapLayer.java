package com.game.engine.node.layout;

public class GapLayer {
}
