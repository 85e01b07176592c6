package app.render.transform;

/**
 * A matrix stack that holds at most a fixed number of pushed entries; a push beyond it is an
 * error rather than a silent growth.
 */
public class BoundedMatrixStack extends MatrixStack {
	private final int maxDepth;
	private int depth;

	public BoundedMatrixStack(int maxDepth) {
		super(maxDepth);
		this.maxDepth = maxDepth;
	}

	private void grow() {
		if (depth == maxDepth)
			throw new IllegalStateException("BoundedMatrixStack: more than " + maxDepth + " entries");
		++depth;
	}

	@Override
	public Transform push() {
		grow();
		return super.push();
	}

	@Override
	public Transform pushNew() {
		grow();
		return super.pushNew();
	}

	@Override
	public void pop() {
		if (depth > 0)
			--depth;
		super.pop();
	}

	@Override
	public void reset() {
		depth = 0;
		super.reset();
	}
}
