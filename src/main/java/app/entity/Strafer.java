package app.entity;

import app.render.math.Vector3;
import app.render.transform.Transform;
import app.scene.LayoutNode;

/**
 * Shelling projectile.
 */
public class Strafer extends Projectile {
	
	Strafer(GroundLevel gt) {
		super(gt, 20020);
		speed = 3f;
	}

	protected static void setVector(Vector3 dest, Vector3 pos, float rad, float v, float speed) {
		dest.set(speed * (float) Math.cos(rad), v, -speed * (float) Math.sin(rad));
		if (pos != null) {
			dest.add(pos);
		}
	}

	@Override
	public void launch(Vector3 pos, Vector3 vel, float ang, float scale, LayoutNode[] other) {
		super.launch(pos, vel, ang, scale, other);
		Transform tb = getMarkedBounds();
		float f = tb.getValue(1);
		cooldown = 2000;
		// The obtain must pair with the recycle below, and t is not used after it.
		Vector3 t = Vector3.obtain();
		// offset receives the full launch vector; the start point is pos plus half of it.
		computeOffset(t, offset, vel, f, scale, speed);
		// Lowers the caller's pos in place by 0.2.
		pos.y += -0.2f;
		t.add(pos);
		tb.setPosition(t);
		Vector3.recycle();
	}

	/**
	 * Fills accel as setVector does and sets dest to half of it.
	 * 
	 * @param dest output vector
	 * @param accel vector filled by setVector
	 * @param pos vector added to accel, may be null
	 * @param rad heading angle in radians
	 * @param v vertical component
	 * @param speed horizontal magnitude
	 */
	public static void computeOffset(Vector3 dest, Vector3 accel, Vector3 pos, float rad, float v, float speed) {
		setVector(accel, pos, rad, v, speed);
		// With rad 0, v 1, speed 3 and pos null: accel is (3, 1, 0) and dest is (1.5, 0.5, 0).
		dest.set(accel.x * 0.5f, accel.y * 0.5f, accel.z * 0.5f);
	}

}
