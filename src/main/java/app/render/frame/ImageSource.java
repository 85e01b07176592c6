package app.render.frame;

/**
 * Where a sprite's image comes from: the image its frames are cut from, and the frame regions.
 */
public interface ImageSource {
	/** The loaded image, or null before it loads. */
	Object getImage();

	/** The frame region at index, or null past the end. */
	Frame getFrame(int index);
}
