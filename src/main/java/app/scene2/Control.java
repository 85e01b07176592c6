package app.scene2;

/**
 * A control with an on/off reading, such as a lock toggle.
 */
public interface Control {
	boolean isOn();
}
