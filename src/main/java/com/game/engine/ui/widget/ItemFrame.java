/*
 * Holds four independent display flags of a list item's frame, each set and read through plain
 * accessors with no checks or side effects.
 */
package com.game.engine.ui.widget;

/**
 * The animated frame drawn around a list item: highlight, effect flags, animation and enabled
 * state.
 */
public class ItemFrame {
    private boolean highlighted;
    private boolean animated;
    /**
     * Frames start enabled, while highlight, animation and effect flags start off.
     */
    private boolean enabled = true;
    /**
     * Stored as given; no bits are checked or masked.
     */
    private int effectFlags;

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public void setEffectFlags(int effectFlags) {
        this.effectFlags = effectFlags;
    }

    public int getEffectFlags() {
        return effectFlags;
    }

    public void setAnimated(boolean animated) {
        this.animated = animated;
    }

    public boolean isAnimated() {
        return animated;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
