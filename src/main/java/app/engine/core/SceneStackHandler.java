package app.engine.core;

import base.app.engine.collection.Pool;

/**
 * Makes the arrays of the scene stack, so its items are Scene[].
 */
public class SceneStackHandler implements Pool {
	@Override
	public Object[] newArray(int n) {
		return new Scene[n];
	}
}
