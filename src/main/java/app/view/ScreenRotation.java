package app.view;

import android.view.Surface;

/**
 * Converts Android display rotation constants to angles in radians.
 */
public final class ScreenRotation {
	private ScreenRotation() {
	}

	public static float toAngle(int rotation) {
		switch (rotation) {
			case Surface.ROTATION_90: return (float)(Math.PI / 2);
			case Surface.ROTATION_180: return (float)Math.PI;
			case Surface.ROTATION_270: return (float)(Math.PI * 1.5);
			default: return 0f;
		}
	}
}
