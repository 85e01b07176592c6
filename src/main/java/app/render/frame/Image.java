package app.render.frame;

import app.scroll.RenderContext;

/**
 * A picture of width by height ARGB pixels, loaded or drawn through its context, made by a
 * renderer: the bottom of the image chain, so it goes wherever a Frame, LayerStyle, FrameTexture
 * or FrameData is taken. The version changes every time the pixels do, so users can tell a stale
 * copy.
 */
public abstract class Image extends Frame {
	private short version;

	/**
	 * The flags go to the entity's flag word.
	 */
	protected Image(SceneGraphNode loader, int flags) {
		super(loader);
		addFlags(flags);
	}

	public final SceneGraphNode getLoader() {
		return (SceneGraphNode) getOwner();
	}

	public final void setSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public final short getVersion() {
		return version;
	}

	/** Marks the pixels changed. */
	public final void touch() {
		++version;
	}

	/**
	 * Stores pixels given as bytes of 1 to 4 components (luminance, luminance alpha, RGB, RGBA by
	 * count). With a palette, each data byte indexes a palette entry of those components.
	 */
	public void setPixels(int format, int w, int h, byte[] data, byte[] palette) {
		setSize(w, h);
		int n = w * h;
		int[] out = new int[n];
		if (data != null && n > 0) {
			byte[] src = palette != null ? palette : data;
			int comps = palette != null ? (format >= 1 && format <= 4 ? format : 4) : Math.max(1, Math.min(4, data.length / n));
			for (int i = 0; i < n; ++i) {
				int o = (palette != null ? data[i] & 0xff : i) * comps;
				int a = 255, r, g, b;
				if (comps <= 2) {
					r = g = b = src[o] & 0xff;
					if (comps == 2) a = src[o + 1] & 0xff;
				} else {
					r = src[o] & 0xff;
					g = src[o + 1] & 0xff;
					b = src[o + 2] & 0xff;
					if (comps == 4) a = src[o + 3] & 0xff;
				}
				out[i] = a << 24 | r << 16 | g << 8 | b;
			}
		}
		pixels = out;
		touch();
	}

	/** A context drawing into this image. */
	protected abstract RenderContext createContext();

	public void release() {
		pixels = null;
	}
}
