package app.text;

/**
 * Something that can be activated by input and is known by an id.
 */
public interface Activatable {
	public int getId();
}
