package com.app.engine.util.draw;

/**
 * How a scene is drawn.
 */
public enum DrawMode {
	DEFAULT
}
