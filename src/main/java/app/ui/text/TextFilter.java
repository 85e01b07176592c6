package app.ui.text;

import app.filter.ElementFilter;

// Utility for selecting or rejecting text-related nodeset elements
public class TextFilter extends ElementFilter {

	@Override
	public boolean accepts(Object p) {
		// Anything that is not a ShapeRef, null included, is rejected, as is a ShapeRef with null
		// text.
		if (!(p instanceof ShapeRef)) return false;
		return (((ShapeRef) p).text() != null);
	}

}
