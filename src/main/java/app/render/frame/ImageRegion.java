package app.render.frame;

/**
 * A run of frames in an image that a sprite can show.
 */
public interface ImageRegion {
	int getCount();
}
