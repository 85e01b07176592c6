/*
 * Launches a bomb shot a little below its launch point, aimed along the heading angle read from
 * its own transform, with its vertical speed taken from the caller's velocity.
 */
package app.entity;

import app.render.transform.Transform;
import app.render.math.Vector3;
import app.scene.LayoutNode;

public class BombProjectile extends Projectile {

	BombProjectile(GroundLevel scene)
	{
		super(scene, 20023);
		speed = 3;
	}
	
	@Override
	public void launch(Vector3 position, Vector3 forward, float testDistance, float velocity, LayoutNode[] foes)
	{
		super.launch(position, forward, testDistance, velocity, foes);
		final Transform transform = getMarkedBounds();
		final float angle = transform.getValue(1);
		
		cooldown = 2000;
		transform.setTranslation(position.x, position.y - 0.2f, position.z);
		Vector3 velocityVec = offset;
		// Angle 0, speed 3 and velocity 0.5 give offset (3, 1.5, 0).
		velocityVec.set((float)Math.cos(angle) * speed, velocity * speed, -(float)Math.sin(angle) * speed);
	}
}
