package app.lib.engine.res;

/**
 * A resource with a key mask, the hash of its label that look-ups compare first.
 */
public interface Keyed {
	int getMask();
}
