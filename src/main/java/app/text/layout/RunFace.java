package app.text.layout;

/**
 * A face that stands for a wrapped run: measuring goes to the run, and runs made from this face
 * are copies of it styled by this face, so the wrapped run can be swapped (to add a shadow, say)
 * for all of them at once.
 */
public class RunFace extends FontFace implements ChildHolder {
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

	@Override
	public TextRenderer createRun(int sizeMode, float optBaseSize) {
		TextRenderer r = (TextRenderer)run.copy();
		r.applyStyleIfAccepted(this);
		return r;
	}

	public TextRenderer getWrappedRun() {
		return run;
	}

	public void setWrappedRun(TextRenderer run) {
		this.run = run;
		setLineHeight(run.getLineHeight());
		setBaseSize(run.getBaseSize());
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
