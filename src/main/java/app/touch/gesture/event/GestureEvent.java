/*
 * An input event that adds a second timestamp and a tap count as public fields.
 */
package app.touch.gesture.event;

import app.touch.gesture.InputEvent;
import app.touch.gesture.InputManager;

public class GestureEvent extends InputEvent {

	public GestureEvent(InputManager s) {
		super(s);
	}
	public long timestamp2;
	
	public int tapCount;
	
	
}
