package com.app.engine.graphics;

import app.engine.framework.render.Display;

/**
 * The display as the platform creates it.
 */
public abstract class View extends Display {
}
