/*
 * Steered vehicle preset with speed 1.6, the fastest turn rate of the three presets here, and
 * strength 3. Its launch sets cooldown to 9000 after the base launch has run.
 */
package app.entity;

import app.render.math.Vector3;
import app.scene.LayoutNode;

public class HeavyVehicle extends SteeredVehicle {
   HeavyVehicle(GroundLevel housing) {
      super(housing, 20021);
      this.speed = 1.6F;
      this.turnRate = 0.04F;
      this.turnLimit = 0.4F;
      this.heightOffset = -0.2F;
      this.strength = 3;
   }

   @Override
   public void launch(Vector3 launchAt, Vector3 shotDirection, float range, float knockback, LayoutNode[] targets) {
      super.launch(launchAt, shotDirection, range, knockback, targets);
      this.cooldown = 9000;
   }
}
