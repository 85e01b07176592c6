package com.game.engine.node.layout;

public abstract class LayerBase {
}
