package app.widget.input;

import app.touch.gesture.InputManager;
import app.touch.gesture.event.GestureEvent;

/**
 * A key press from a pad or keyboard: the gesture event carries the pressed key's code.
 */
public class KeyPressEvent extends GestureEvent {
  public int keyCode;

  public KeyPressEvent(final InputManager source) {
    super(source);
  }
}
