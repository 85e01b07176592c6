package app.sprite;

/**
 * The encoded tables of a sprite sheet: images, regions, frames and animations.
 */
public class SpriteSet {
    public final short[] images;
    public final short[] regions;
    public final short[] frames;
    public final short[] animations;

    public SpriteSet(short[] images, short[] regions, short[] frames, short[] animations) {
        this.images = images;
        this.regions = regions;
        this.frames = frames;
        this.animations = animations;
    }
}
