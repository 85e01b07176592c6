package com.game.engine.node.layout;

import app.scene.SceneBase;

/**
 * A layer that keeps gaps between its content and its edges, as minimum and maximum per axis.
 */
public class GapLayer extends LayerBase {
    private float minX, minY, maxX, maxY;

    public GapLayer(final SceneBase host, final int kind, final int features) {
        super(host, kind, features);
    }

    public void setEdgeGaps(final float minX, final float minY, final float maxX, final float maxY) {
        this.minX = minX;
        this.minY = minY;
        this.maxX = maxX;
        this.maxY = maxY;
    }

    /** The gap on one axis (0 x, 1 y), the minimum or the maximum. */
    public final float getEdgeGap(final int axis, final boolean max) {
        return axis == 0 ? (max ? maxX : minX) : (max ? maxY : minY);
    }
}
