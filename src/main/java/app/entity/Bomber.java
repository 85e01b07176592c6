/*
 * Shot with a lifetime of 2666 that starts 0.1 below the launch point; each tick in flight moves
 * it by offset times the frame fraction, less 0.016 on y, and then runs the base checks.
 */
package app.entity;

import app.render.math.Vector3;
import app.render.transform.Transform;
import app.scene.LayoutNode;

/** Attacker whose shot falls under gravity. */
public class Bomber extends AbstractAttacker {

	Bomber(GroundLevel gt) {
		super(gt, 20024);
		speed = 3f;
		strength = 10;
	}

	@Override
	protected void onEvent(int dt) {
		if (cooldown != 0) {
			float f = MathUtil.toFraction(dt);
			Transform tb = getMarkedBounds();
			tb.addDelta(1, offset.x * f, (offset.y - 0.016f) * f, offset.z * f);
			super.onEvent(dt);
		}
	}

	@Override
	public void launch(Vector3 pos, Vector3 vel, float ang, float scale, LayoutNode[] other) {
		super.launch(pos, vel, ang, scale, other);
		Transform tb = getMarkedBounds();
		float f = tb.getValue(1);
		cooldown = 2666;
		tb.setTranslation(pos.x, (pos.y - 0.1f), pos.z);
		// Heading 0 and speed 3 give (3, scale, 0) before vel is added.
		offset.set(speed * (float) Math.cos(f), scale, -speed * (float) Math.sin(f));
		offset.add(vel);
	}
}
