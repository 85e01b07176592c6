package com.game.engine.view.shape;

/**
 * A drawn frame part with colour slots.
 */
public interface FrameElement {
    void setColor(int slot, int color);
}
