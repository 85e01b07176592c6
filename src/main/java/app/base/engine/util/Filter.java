package app.base.engine.util;

/**
 * Decides which objects pass. Subclasses override accept, or only matches, which accept consults.
 */
public abstract class Filter {
	public boolean accept(Object obj) {
		return matches(obj);
	}

	/** Passes everything unless overridden. */
	public boolean matches(Object obj) {
		return true;
	}
}
