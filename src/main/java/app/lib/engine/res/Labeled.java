package app.lib.engine.res;

/**
 * A resource with a label, its name for look-ups.
 */
public interface Labeled {
	String getLabel();
}
