/*
 * Pooled event carrying a position, a scale pair and a QuatMath array. applyMatrix copies that
 * array out only when it isn't identity, and returns whether it copied.
 */
package app.touch.gesture;

import app.math.QuatMath;

public class PointerTransform extends InputEvent {

	float x;
	float y;
	float scaleX;
	float scaleY;
	final float[] matrix = QuatMath.createQuat();
	
	public PointerTransform(InputManager pInputObserver) {
		super(pInputObserver);
	}

	public final float getX() {
		return x;
	}

	public final float getY() {
		return y;
	}

	public final boolean applyMatrix(float[] out) {
		if(QuatMath.isIdentity(matrix)) {
			return false;
		}else {
			QuatMath.copy(out, matrix);
			return true;
		}
	}

}
