/*
 * Steered vehicle preset with a slow turn rate of 0.006, a raised height offset of 0.2 and weight
 * 2. Its launch overrides cooldown with 6666 after the base launch.
 */
package app.entity;

import app.render.math.Vector3;
import app.scene.LayoutNode;

public class LightVehicle extends SteeredVehicle {
   LightVehicle(GroundLevel housing) {
      super(housing, 20026);
      this.speed = 1.3F;
      this.turnRate = 0.006F;
      this.turnLimit = 0.18F;
      this.heightOffset = 0.2F;
      this.strength = 3;
      this.weight = 2;
   }

   @Override
   public void launch(Vector3 launchAt, Vector3 shotDirection, float range, float knockback, LayoutNode[] targets) {
      super.launch(launchAt, shotDirection, range, knockback, targets);
      this.cooldown = 6666;
   }
}
