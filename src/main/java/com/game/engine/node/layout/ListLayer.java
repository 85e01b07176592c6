package com.game.engine.node.layout;

import app.scene.SceneBase;

/**
 * A layer that lists its children along one direction (0 across, 1 down) with a gap between them.
 */
public class ListLayer extends LayerBase {
    private int direction;
    private float gap;
    private int alignment;

    public ListLayer(final SceneBase host, final int kind, final int features) {
        super(host, kind, features);
    }

    public void setup(final int direction, final float gap, final int alignment) {
        this.direction = direction;
        this.gap = gap;
        this.alignment = alignment;
    }

    public final int getDirection() {
        return direction;
    }

    public final float getGap() {
        return gap;
    }

    public final int getAlignment() {
        return alignment;
    }
}
