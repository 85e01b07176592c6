package app.util;

import app.render.quad.QuadBuffer;

/**
 * The resources an app holds while it runs; dispose lets go of all of them.
 */
public abstract class Resources {
	public abstract void dispose();

	/**
	 * Releases every buffer of the array; with clear, the entries are set to null as well.
	 */
	public static void releaseAll(QuadBuffer[] buffers, boolean clear) {
		if (buffers == null)
			return;
		for (int i = 0; i < buffers.length; i++) {
			if (buffers[i] != null) {
				buffers[i].release();
				if (clear)
					buffers[i] = null;
			}
		}
	}
}
