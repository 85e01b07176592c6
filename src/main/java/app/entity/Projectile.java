/*
 * Moves a shot on each event while cooldown is non-zero, stepping its transform by offset times
 * the tick's time fraction before the attacker's own event handling runs.
 */
package app.entity;

import app.render.math.Vector3;

public abstract class Projectile extends AbstractAttacker {
	Projectile(GroundLevel scene, int entityType)
	{
		super(scene, entityType);
	}
	
	@Override
	protected void onEvent(int delta)
	{
		if(cooldown != 0)
		{
			Vector3 distance = offset;
			float fraction = MathUtil.toFraction(delta);
			getMarkedBounds().addDelta(1, distance.x * fraction, distance.y * fraction, distance.z * fraction);
			super.onEvent(delta);
		}
	}
}
