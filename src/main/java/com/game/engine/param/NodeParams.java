package com.game.engine.param;

public abstract class NodeParams {
}
