package engine.scroll;

import app.engine.core.Scene;
import com.app.engine.graphics.View;

/**
 * A display hosted by the platform: it shows one scene at a time, at the screen's dpi.
 */
public abstract class DisplayHost extends View {
	private Scene scene;
	private float dpiX = 160f;
	private float dpiY = 160f;

	protected DisplayHost() {
	}

	public final void setDpi(float x, float y) {
		dpiX = x;
		dpiY = y;
	}

	public final float getDpi(int axis) {
		return axis == 0 ? dpiX : dpiY;
	}

	public void setScene(Scene scene) {
		this.scene = scene;
	}

	public final Scene getScene() {
		return scene;
	}
}
