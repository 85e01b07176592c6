package app.engine.framework.util;

import property.bag.PropertyBag;

/**
 * The options the app was launched with, by name.
 */
public class LaunchInfo extends PropertyBag {
	public LaunchInfo() {
		super(8);
	}
}
