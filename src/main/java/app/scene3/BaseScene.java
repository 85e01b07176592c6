package app.scene3;

import app.scene2.ElementUtils;

/**
 * Abstract base with no members of its own; everything comes from ElementUtils.
 */
public abstract class BaseScene extends ElementUtils {
	
}
