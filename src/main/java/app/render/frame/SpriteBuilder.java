/*
 * Wraps four short tables of images, regions, frames and animations in a new SpriteSet.
 */
package app.render.frame;

import app.sprite.SpriteSet;

public class SpriteBuilder {
    public static SpriteSet create(short[] images, short[] regions, short[] frames, short[] animations) {
        return new SpriteSet(images, regions, frames, animations);
    }
}
