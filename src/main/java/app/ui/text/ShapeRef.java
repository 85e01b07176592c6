package app.ui.text;

// Text-holder interface
public interface ShapeRef {

	/** Returns the custom string object of this element, if any. */
	public String text();

}
