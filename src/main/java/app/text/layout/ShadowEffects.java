/*
 * Adds drop shadows by wrapping a run in a RepeatedGlyphRun that draws it twice, first with the
 * shadow color and then with attribute -1, shifted by the negated shadow offset. addShadow works
 * on a run whose style is a RunFace and swaps that face's wrapped run in place.
 */
package app.text.layout;

public abstract class ShadowEffects {

	public static TextRenderer addShadow(TextRenderer r,float shadowDx,float shadowDy,
			int shadowColor) {
		// The run's style must be a RunFace, or the cast throws ClassCastException.
		RunFace style=(RunFace)r.getStyle();
		TextRenderer run=style.getWrappedRun();
		// Only add the shadow once
		if (!(run instanceof RepeatedGlyphRun)) {
			run=createShadowRun(run,shadowDx,shadowDy,shadowColor);
			style.setParam(0,
					0x010101);
			style.setWrappedRun(run);
		}
		return r;
	}

	protected static void copyFace(FontFace target, FontFace src) {
		// 18416 is 0x47F0, so exactly the bits taken from the source are cleared first and then
		// copied.
		target.clearFlags(18416);
		target.setFlags(0x47f0&src.getFlags());
		target.setLocaleName(src.localeName);

		target.setFamilyName(src.getFamilyName());
		target.copyStyleFrom(src);
		target.applyPending();
	}

	public static TextRenderer createShadowRun(TextRenderer child,
			float shadowDx,float shadowDy,int shadowColor) {
		RepeatedGlyphRun run=new RepeatedGlyphRun(new int[]{shadowColor,-1});
		// Offsets are in line heights and negated; with shadowDx 0.1 the shadow copy lands at
		// x+0.1 line heights and the text copy stays at x.
		run.setOffset(0,-shadowDx);
		run.setOffset(1,-shadowDy);
		run.setChild(child);
		return run;
	}

}
