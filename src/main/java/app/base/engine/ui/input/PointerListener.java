package app.base.engine.ui.input;

import app.pool.Recyclable;

/**
 * Receives pointer input: the events aimed at it, and those on the canvas around it.
 */
public interface PointerListener {
	void onInputEvent(Recyclable event);

	void onCanvasEvent(Recyclable event);
}
