package com.app.engine.graphics;

/**
 * Hands out the graphics that UI content is drawn with.
 */
public interface GraphicsProvider {
	Graphics getGraphics();
}
