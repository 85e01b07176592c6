package app.text.layout;

import app.render.frame.FrameFace;
import app.scroll.RenderContext;
import engine.scroll.render.DrawContext;

/**
 * A bitmap face made from a wrapped run: its glyph sheet holds the face's chars as the wrapped run
 * draws them, one cell each, into an image made by the device (the 2D draw context). Measuring goes
 * to the run. The wrapped run can be swapped (to add a shadow, say), and the sheet is drawn again
 * for every run made from this face.
 */
public class RunFace extends WrappedText implements ChildHolder {
	private final Object device;
	private final int[] params = new int[4];
	private TextRenderer run;

	public RunFace(FontManager manager, Object device, TextRenderer run) {
		super(manager, run.getStyle().getFamilyName(), run.getStyle().getFlags());
		this.device = device;
		setWrappedRun(run);
	}

	@Override
	public float measureChars(char[] buffer, int i, int len) {
		return run.measureText(buffer, i, len);
	}

	/** Cells are as wide as the run draws the char, also while the sheet is laid out. */
	@Override
	public float measureChar(char ch) {
		return run.measureChar(ch);
	}

	public TextRenderer getWrappedRun() {
		return run;
	}

	/** Takes the run's size and draws the sheet again: the face's chars, printable ASCII at first. */
	public void setWrappedRun(TextRenderer run) {
		this.run = run;
		setLineHeight(run.getLineHeight());
		setBaseSize(run.getBaseSize());
		if (getSettings() != null) {
			applySettings(getSettings());
		} else {
			resetToDefault();
		}
		applyPending();
	}

	/** Draws each char of the face in opaque white at its cell of a new sheet of the laid out size. */
	@Override
	protected void relayout() {
		FloatPack[] glyphs = getGlyphs();
		FrameFace sheet = (FrameFace) ((DrawContext) device).getRenderer().getRootNode()
				.createImage(getLineStart(), getLineEnd());
		RenderContext rc = sheet.openContext();
		rc.setAttr(-1);
		for (int i = 0; i < glyphs.length; ++i) {
			run.drawChar(rc, getSettings().charAt(i), glyphs[i].first, glyphs[i].second, 9);
		}
		sheet.touch();
		setMetrics(sheet);
	}

	/** Parameter index of the wrapped drawing, such as the shadow mix color at 0. */
	public void setParam(int index, int value) {
		params[index] = value;
	}

	public final int getParam(int index) {
		return params[index];
	}

	public final Object getDevice() {
		return device;
	}
}
