package com.game.engine.view.shape;

public class FrameElement {
}
