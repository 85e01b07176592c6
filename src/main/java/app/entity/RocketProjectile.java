/*
 * Launches a rocket shot slightly below its launch point, heading along its transform's angle,
 * with its vertical speed taken from the caller's velocity.
 */
package app.entity;

import app.render.transform.Transform;
import app.render.math.Vector3;
import app.scene.LayoutNode;

public class RocketProjectile extends Projectile {
	
	RocketProjectile(GroundLevel scene)
	{
		super(scene, 20027);
		speed = 2.8f;
		strength = 2;
	}

	@Override
	public void launch(Vector3 position, Vector3 forward, float testDistance, float velocity, LayoutNode[] foes)
	{
		super.launch(position, forward, testDistance, velocity, foes);
		final Transform transform = getMarkedBounds();
		final float angle = transform.getValue(1);
		
		cooldown = 3000;
		transform.setTranslation(position.x, position.y - 0.1f, position.z);
		Vector3 velocityVec = offset;
		// Angle π/2 with speed 2.8 and velocity 0 gives an offset of about (0, 0, -2.8).
		velocityVec.set((float)Math.cos(angle) * speed, velocity * speed, -(float)Math.sin(angle) * speed);
	}

}
