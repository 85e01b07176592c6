/*
 * A slow projectile of type 20025 with speed 3 and strength 2; launch runs the base launch, sets a
 * 2000 ms cooldown and aims the velocity by the transform's yaw.
 */
package app.entity;

import app.render.math.Vector3;
import app.render.transform.Transform;
import app.scene.LayoutNode;

public class LightBeacon extends Projectile {
    LightBeacon(GroundLevel engine) {
        super(engine, 20025);
        speed = 3.0F;
        strength = 2;
    }

    @Override
    public void launch(Vector3 pos, Vector3 vel, float aimY, float aimXZ, LayoutNode[] targets) {
        super.launch(pos, vel, aimY, aimXZ, targets);

        Transform transform = getMarkedBounds();
        float angle = transform.getValue(1);

        cooldown = 2000;

        // start slightly below the launch point
        transform.setTranslation(pos.x, pos.y - 0.2F, pos.z);

        // velocity from the yaw and the vertical aim
        offset.set(
                (float) Math.cos(angle) * speed,
                aimXZ * speed,
                -(float) Math.sin(angle) * speed);
    }
}
