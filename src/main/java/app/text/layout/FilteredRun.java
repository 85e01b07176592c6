/*
 * Styled renderer that refuses BitmapFont faces and passes other faces to its superclass.
 */
package app.text.layout;

public abstract class FilteredRun extends StyledTextRenderer {
	public FilteredRun(int i, float f) {
		super(i,f);
	}
	protected FilteredRun(FilteredRun run) {
		super(run);
	}
	@Override
	protected boolean applyStyle(FontFace face) {
		if (face instanceof BitmapFont) return false;
		return super.applyStyle(face);
	}

}
