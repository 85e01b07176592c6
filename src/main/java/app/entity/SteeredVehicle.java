/*
 * Moves a launched vehicle toward a target chosen at launch. launch places it, sets its initial
 * offset and picks the candidate most directly ahead. Each onEvent, while cooldown is nonzero,
 * samples the position into a ring buffer, climbs or sinks and turns toward the target, and moves
 * along the yaw. When flag is set, it shoots at the hero before delegating to the superclass.
 */
package app.entity;

import app.render.math.Vector3;
import app.render.transform.Transform;
import app.scene.LayoutNode;
import app.util.ArrayUtil;

public abstract class SteeredVehicle extends AbstractAttacker {
   /**
    * A ring buffer of 20 sampled positions, written at historyIndex and wrapping to 0. Its slots
    * are allocated on first use.
    */
   Vector3[] history;
   protected float heightOffset;
   protected float turnRate;
   protected float turnLimit;
   private int historyIndex;
   private LayoutNode target;
   /**
    * Time left until the next history sample; it counts down by loopFraction and is refilled by
    * 33.
    */
   private int phaseCounter;

   SteeredVehicle(GroundLevel housing, int focus) {
      super(housing, focus);
      this.turnRate = 0.025F;
      this.turnLimit = 0.3F;
      this.history = new Vector3[20];
      this.historyIndex = 0;
   }

   // Picks the candidate ahead of the heading with the smallest sideways offset.
   protected static LayoutNode pickNearestTarget(Vector3 selfPos, float angle, LayoutNode[] candidates) {
      // scratchC keeps the best flattened delta so far. Its starting z of 10000 is the bound that
      // a forward candidate's sideways offset must beat.
      scratchC.set(0.0F, 10000.0F, 10000.0F);
      int bestIdx = -1;

      for(int i = 0; i < candidates.length; ++i) {
         LayoutNode candidate = candidates[i];
         if (candidate != null) {
            Transform wb = candidate.getBoundsBox();
            Vector3 targetPos = scratchB;
            wb.readTranslation(targetPos);
            Vector3 delta = scratchD;
            delta.setDifference(targetPos, selfPos);
            delta.y = 0.0F;
            // Flattening the delta and rotating it by -angle puts the heading along +x. For
            // example, with angle 0, a target 5 ahead and 2 to the side gives x = 5 > 0 and a
            // sideways offset of 2.
            delta.rotateY(delta, -angle);
            if (delta.x > 0.0F && Math.abs(delta.z) < Math.abs(scratchC.z)) {
               scratchC.assign(delta);
               bestIdx = i;
            }
         }
      }

      if (bestIdx == -1) {
         // When no candidate is ahead, or all are null, ArrayUtil.pickIndex chooses over the whole
         // array; a result of -1 yields null.
         bestIdx = ArrayUtil.pickIndex(candidates, 0, candidates.length);
      }

      return bestIdx == -1 ? null : candidates[bestIdx];
   }

   @Override
   protected void onEvent(int loopFraction) {
      // A zero cooldown makes the event do nothing, including skipping the superclass handler.
      if (this.cooldown != 0) {
         Transform wb = this.getMarkedBounds();
         Vector3 pos = scratchA;
         wb.readTranslation(pos);
         this.phaseCounter -= loopFraction;
         if (this.phaseCounter <= 0) {
            // Adding 33 keeps any overshoot instead of discarding it. For example, a counter of 5
            // minus 40 becomes -2, so only one sample is taken per event even after a long step.
            this.phaseCounter += 33;
            if (this.history[this.historyIndex] == null) {
               this.history[this.historyIndex] = new Vector3();
            }

            this.history[this.historyIndex++].assign(pos);
            if (this.historyIndex == this.history.length) {
               this.historyIndex = 0;
            }
         }

         float yaw = wb.getValue(1);
         // A step of 33 gives 1.0, so speed, turnRate and turnLimit are all per-33-unit amounts.
         float workingAmt = MathUtil.toFraction(loopFraction);
         if (this.target != null) {
            Transform targetTb = this.target.getBoundsBox();
            Vector3 v2 = scratchB;
            targetTb.readTranslation(v2);
            Vector3 targetAxis = scratchD;
            targetAxis.setDifference(v2, pos);
            // follow the target's height
            if (targetAxis.y < -1.0F) {
               // A vertical gap within plus or minus 1 leaves the height unchanged; outside it,
               // the vehicle moves turnLimit per 33 units.
               pos.y -= this.turnLimit * workingAmt;
            } else if (targetAxis.y > 1.0F) {
               pos.y += this.turnLimit * workingAmt;
            }

            targetAxis.y = 0.0F;
            // In this frame, x is how far the target is ahead and z is its sideways offset.
            // Positive z lowers the yaw. A target ahead within plus or minus 1 keeps the heading,
            // and a target behind always turns the vehicle.
            targetAxis.rotateY(targetAxis, -yaw);
            float newYaw;
            if (targetAxis.x > 0.0F) {
               if (targetAxis.z > 1.0F) {
                  newYaw = yaw - this.turnRate * workingAmt;
               } else if (targetAxis.z < -1.0F) {
                  newYaw = yaw + this.turnRate * workingAmt;
               } else {
                  newYaw = yaw;
               }
            } else if (targetAxis.z > 0.0F) {
               newYaw = yaw - this.turnRate * workingAmt;
            } else {
               newYaw = yaw + this.turnRate * workingAmt;
            }

            // Java's remainder keeps the sign, so the yaw stays between -2π and 2π. The transform
            // is written only when the yaw changed.
            newYaw %= 6.2831855F;
            if (newYaw != yaw) {
               wb.setComponent(1, newYaw % 6.2831855F);
            }

            yaw = newYaw;
         }

         // The offset is rebuilt from the current yaw every event. For example, speed 1.6, a
         // 33-unit step and yaw 0 give (1.6, 0, 0); yaw π/2 gives z = -1.6.
         this.offset.x = this.speed * workingAmt * (float)Math.cos((double)yaw);
         this.offset.z = this.speed * workingAmt * -((float)Math.sin((double)yaw));
         pos.add(this.offset);
         // pos is scratch space read from the transform, so the move takes effect only through
         // this write-back.
         wb.setTranslation(pos.x, pos.y, pos.z);
         if (this.flag) {
            LevelScene mb = this.getOwner2().level;
            // Fires only on the frame equal to flags, aiming from the position after this
            // event's move.
            if (mb.frameCounter == this.flags) {
               Vector3 targetPt = mb.getHero().getAimPos();
               // The direction runs from the moved position to the hero's aim point and is passed
               // without normalizing.
               mb.fireAtTarget(this.getTracker(), mb.getPlayGroup().muzzleSound, targetPt.x - pos.x, targetPt.y - pos.y, targetPt.z - pos.z);
            }
         }

         super.onEvent(loopFraction);
      }
   }

   @Override
   public void launch(Vector3 launchAt, Vector3 shotDirection, float range, float knockback, LayoutNode[] targets) {
      super.launch(launchAt, shotDirection, range, knockback, targets);
      Transform wb = this.getMarkedBounds();
      float yaw = wb.getValue(1);
      // The existing yaw on the transform is kept, and only the position is set, raised by
      // heightOffset.
      wb.setTranslation(launchAt.x, launchAt.y + this.heightOffset, launchAt.z);
      this.offset.set((float)Math.cos((double)yaw) * this.speed, 0.0F, -((float)Math.sin((double)yaw)) * this.speed);
      // The target is chosen from launchAt without the height offset. Setting phaseCounter to 33
      // delays the first history sample by one full period.
      this.target = pickNearestTarget(launchAt, yaw, targets);
      this.phaseCounter = 33;
   }
}
