package engine.scroll.render;

import app.render.frame.Image;
import app.render.frame.RendererBase;
import engine.scroll.DisplaySurface;

/**
 * Off-screen surface drawing into an image. Presenting marks the image's pixels as changed.
 */
public class ImageSurface extends DisplaySurface {
	private Image image;

	public ImageSurface(RendererBase renderer, Image image) {
		super(renderer);
		this.image = image;
	}

	@Override
	public Object getLayer(int level) {
		return level == 0 ? image : null;
	}

	@Override
	public void present() {
		if (image != null) image.touch();
	}

	@Override
	public void dispose() {
		image = null;
	}
}
