package com.app.engine.ui.control;

/**
 * A controller that moves a focus over its items; reset puts the focus back on the first one.
 */
public interface FocusController {
	void reset();
}
