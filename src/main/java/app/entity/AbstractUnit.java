/*
 * Abstract base for units that keeps one Random shared by every instance, created by the first
 * constructor to find it unset, plus an owning LevelScene that bindOwner sets and getOwner3 and
 * getWorld read.
 */
package app.entity;

import game.level.MissionBase;
import app.render.math.Vector3;
import java.util.Random;

public abstract class AbstractUnit extends BaseAircraft {
   protected static Random sharedRandom;
   protected Vector3 position;
   protected int counter;
   private LevelScene owner4;

   public AbstractUnit(GroundLevel housing, int token, int stateKey) {
      super(housing, token, stateKey);
      if (sharedRandom == null) {
         sharedRandom = MathUtil.newRandom();
      }

   }

   public abstract boolean canFire(float range);

   protected void bindOwner(MissionBase mb) {
      // mb must actually be a LevelScene or the cast throws; getWorld dereferences this field, so
      // it needs this call first.
      this.owner4 = (LevelScene)mb;
   }

   public final int getCounter() {
      return this.counter;
   }

   public final LevelScene getOwner3() {
      return this.owner4;
   }

   protected final SoundEffects getWorld() {
      return this.owner4.getPlayGroup();
   }

   public abstract void applyForce(int amount, Vector3 direction);
}
