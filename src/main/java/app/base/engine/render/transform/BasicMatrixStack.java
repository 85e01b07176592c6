package app.base.engine.render.transform;

import app.render.transform.MatrixStack;

/**
 * The matrix stack a scene draws its 2D tree with.
 */
public class BasicMatrixStack extends MatrixStack {
	public BasicMatrixStack(int capacity) {
		super(capacity);
	}
}
