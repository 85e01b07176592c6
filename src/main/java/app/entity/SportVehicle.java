/*
 * Steered vehicle preset with speed 1.4 and the default turn values. It sets flag, so
 * SteeredVehicle's event handler shoots at the hero. Its launch sets cooldown to 6000.
 */
package app.entity;

import app.render.math.Vector3;
import app.scene.LayoutNode;

public class SportVehicle extends SteeredVehicle {
   SportVehicle(GroundLevel housing) {
      super(housing, 20022);
      this.speed = 1.4F;
      this.turnRate = 0.025F;
      this.turnLimit = 0.3F;
      this.heightOffset = -0.2F;
      this.strength = 2;
      this.flag = true;
      this.weight = 3;
   }

   @Override
   public void launch(Vector3 launchAt, Vector3 shotDirection, float range, float knockback, LayoutNode[] targets) {
      super.launch(launchAt, shotDirection, range, knockback, targets);
      this.cooldown = 6000;
   }
}
