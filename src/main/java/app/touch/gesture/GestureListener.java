/*
 * Declares a callback that receives a pooled event together with the scene controller.
 */
package app.touch.gesture;

import app.pool.Recyclable;
import app.control.SceneController;

public interface GestureListener {
	public void onGesture(Recyclable event, SceneController sc);
}
