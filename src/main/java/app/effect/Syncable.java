package app.effect;

/**
 * An object whose state can be brought in line with another of its kind.
 */
public interface Syncable {
	/**
	 * @return true if the other object was applied
	 */
	boolean syncFrom(Syncable other);
}
