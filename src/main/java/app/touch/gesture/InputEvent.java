/*
 * Pooled base event that keeps its owning InputManager and integer flags.
 */
package app.touch.gesture;

import app.pool.Recyclable;

public class InputEvent extends Recyclable {

	private final InputManager manager;
	public int flags;
	
	public InputEvent(InputManager pManager) {
		manager = pManager;
	}
}
