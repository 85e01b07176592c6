package app.framework.android.display.gl.impl.view.system;

import java.util.ArrayList;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import app.android.AndroidAppSystem;
import app.engine.core.AppBase;
import app.render.frame.Image;
import app.render.frame.ImageData;
import app.render.gl.GlRenderSystem;
import app.scroll.RenderTarget;
import app.touch.gesture.InputManager;
import app.render.gl.GlNodeFactory;
import app.view.surface.BitmapTile;

/**
 * The OpenGL ES 3D graphics system of an Android app. Its scene nodes are made by its own
 * resources node, which is also the root of its scene; images get texture slots in the order
 * they are first shown.
 */
public abstract class GlGfxSystem3D extends GlRenderSystem {
	/**
	 * The data formats each kind of vertex array may take, by array type (0 not yet typed, which
	 * keeps any, 1 positions, 2 normals, 3 colours, 4 indices, 5 texture coordinates, 6 joint
	 * indices, 7 weights), in order of preference: 0 byte, 1 short, 2 int, 4 float, 66 fixed,
	 * 128 unsigned byte, 129 unsigned short.
	 */
	private static final int[][] FORMATS = { { 4, 0, 1, 2, 66, 128, 129 }, { 4, 0, 1, 66 }, { 4, 0, 1, 66 }, { 128, 4 },
			{ 129, 128 }, { 4, 0, 1, 66 }, { 128 }, { 4, 128 } };
	/** EGL config attributes: 8 bits per colour channel, a 16-bit depth buffer. */
	private static final int[] CONFIG_ATTRIBS = { 0x3024, 8, 0x3023, 8, 0x3022, 8, 0x3021, 8, 0x3025, 16, 0x3038 };
	/** EGL context attributes: an OpenGL ES 3 context. */
	private static final int[] CONTEXT_ATTRIBS = { 0x3098, 3, 0x3038 };

	private final ArrayList<ImageData> textures = new ArrayList<ImageData>();

	public GlGfxSystem3D(AndroidAppSystem app) {
		this(app, new GlResources(app));
	}

	private GlGfxSystem3D(AndroidAppSystem app, GlResources resources) {
		super(app, resources, resources, FORMATS, CONFIG_ATTRIBS, CONTEXT_ATTRIBS);
	}

	/**
	 * The draw context's cameras read the frame, so the system is set up once the frame is made.
	 */
	@Override
	public void prepareFrame(RenderTarget host, InputManager input, int flags) {
		super.prepareFrame(host, input, flags);
		setupGfxSystem();
	}

	/**
	 * Runs each time a frame is prepared; subclasses call it first, then adjust the renderer.
	 */
	protected void setupGfxSystem() {
		checkGlError();
	}

	/**
	 * Whether display lists can be drawn; the base system draws only immediate geometry.
	 */
	public boolean supportsFeature(boolean isList) {
		return !isList;
	}

	@Override
	public void reportGlError(String fileName, String function, String message) {
		if (message != null) {
			Log.e(fileName, function + ": " + message);
		}
	}

	@Override
	protected int computeRenderIndex(ImageData image, int orientation, int format, int pixels, int anim, int scale, boolean silent) {
		int index = textures.indexOf(image);
		if (index == -1) {
			textures.add(image);
			index = textures.size() - 1;
		}
		return index;
	}

	/**
	 * Engine ids are passed to the dispatcher as they are.
	 */
	@Override
	public int resolveIndex(int id) {
		return id;
	}

	@Override
	public int lookupIndex(int id) {
		return id;
	}

	/**
	 * The root of the scene; as the scene graph's root it makes the images, as bitmaps that the
	 * system hands to GL when they are first shown.
	 */
	private static final class GlResources extends GlNodeFactory {
		GlResources(AppBase app) {
			super(app);
		}

		@Override
		public Image createImage(int width, int height) {
			return new BitmapTile(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888), this);
		}

		@Override
		public Image decodeImage(byte[] bytes, int offset, int length) {
			return new BitmapTile(BitmapFactory.decodeByteArray(bytes, offset, length), this);
		}

		@Override
		public Image createImageFromPixels(int[] pixels, int width, int height) {
			return new BitmapTile(Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888), this);
		}
	}
}
