package com.game.engine.view;

import app.render.math.Vector3;

/**
 * Anchor codes pack one two-bit field per axis: x in bits 0-1, y in bits 2-3, z in bits 4-5.
 * A field of 1 anchors at the minimum (0), 2 at the maximum (1), and 0 or 3 at the centre (0.5).
 */
public final class Anchors {
    private Anchors() {
    }

    public static Vector3 toVector(int anchor) {
        return new Vector3(axis(anchor), axis(anchor >> 2), axis(anchor >> 4));
    }

    private static float axis(int bits) {
        switch (bits & 3) {
            case 1:
                return 0.0f;
            case 2:
                return 1.0f;
            default:
                return 0.5f;
        }
    }
}
