package app.filter;

/**
 * Selects or rejects the elements of a node set.
 */
public abstract class ElementFilter {
	public abstract boolean accepts(Object element);
}
