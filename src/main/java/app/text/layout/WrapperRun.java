package app.text.layout;

public abstract class WrapperRun extends TextRenderer {
	protected TextRenderer child;

	public WrapperRun() {
		// The size attributes are taken over from the child in setChild.
		super(-1,0);
	}

	protected WrapperRun(WrapperRun src) {
		super(src);
		child=src.child;
	}

	@Override
	public final FontFace getStyle() {
		// The style is always the child's, so a child must be set before this is called.
		return child.getStyle();
	}

	@Override
	protected boolean applyStyle(FontFace face) {
		// Pass the style on to the child and report it as taken
		child.applyStyleIfAccepted(face);
		return true;
	}

	public void setChild(TextRenderer child) {
		this.child=child;
		// Adopt the child's size attributes
		setSizeMode(child.getSizeMode());
		setBaseSize(child.getBaseSize());
		setScale(child.getScale());
	}

	@Override
	public void update() {
		super.update();
		final TextRenderer child=this.child;
		// update is the only method here that allows a missing child.
		if (child!=null) child.update();
	}

}
