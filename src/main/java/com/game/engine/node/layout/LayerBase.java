package com.game.engine.node.layout;

import app.scene.SceneBase;
import app.scene.scroll.ScrollContainer;

/**
 * A layout layer: a node that places its children with a spacing, under an id it is known by in
 * its scene.
 */
public abstract class LayerBase extends ScrollContainer {
    private int layerId = -1;
    private boolean exclusive;
    private int spacingX, spacingY, spacingZ;

    public LayerBase(final SceneBase host, final int kind, final int features) {
        super(host, kind, features);
    }

    /** exclusive marks the id as owned by this layer alone. */
    public void assignId(final int id, final boolean exclusive) {
        this.layerId = id;
        this.exclusive = exclusive;
    }

    public final int getLayerId() {
        return layerId;
    }

    public final boolean isExclusive() {
        return exclusive;
    }

    public void initSpacing(final int x, final int y, final int z) {
        spacingX = x;
        spacingY = y;
        spacingZ = z;
    }

    public final int getSpacing(final int axis) {
        return axis == 0 ? spacingX : axis == 1 ? spacingY : spacingZ;
    }
}
