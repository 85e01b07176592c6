package app.core;

/**
 * An object that makes copies of itself.
 */
public interface Copyable {
	Object copy();
}
