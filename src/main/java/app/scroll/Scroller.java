/*
 * Holds scroller state on one axis: position, velocity, deceleration and an optional explicit
 * target. advance integrates motion per time step in milliseconds. It stops on the target, or when
 * none is set, on the range end in the direction of travel. fling and snapTo set and use the min
 * and max bounds, and subclasses hook onFinish to learn when a move lands.
 */
package app.scroll;

/**
 * Simulation of a scroller. Tracks current position, velocity and destination.
 * Can decelerate gradually or move towards a destination at constant speed.
 */
public class Scroller
{
   private float start; // Start of the scroll range
   private float end; // End of the scroll range
   /**
    * Float.NEGATIVE_INFINITY means no explicit target.
    */
   private float target;
   private float maxVelocity;
   private float deceleration;
   /**
    * Its sign is compared with the velocity to pick which end free motion stops at.
    */
   private float delta;
   private float current;
   private float velocity;
   private float min;
   private float max;

   public final float getMax()
   { return max; }

   /**
    * One dimension of current position.
    *
    * @return The float value.
    */
   public final float getCurrent()
   { return current; }

   public final float getEnd()
   { return end; }

   public final float getStart()
   { return start; }

   public final float getDeceleration()
   { return deceleration; }

   public final float getMaxVelocity()
   { return maxVelocity; }

   public final float getVelocity()
   { return velocity; }

   public final float getMin()
   { return min; }

   /**
    * @return Whether the scroller is currently moving.
    */
   public final boolean isMoving()
   { return velocity != 0.0f; }

   /**
    * @return True if the range has been set.
    */
   public final boolean hasRange()
   { return start != end; }

   protected void onFinish()
   {
   }

   public void advance(int timeDelta)
   {
      if (velocity != 0.0f) {
         // timeDelta is in milliseconds, so 500 units per second over 16 ms moves 8 units.
         current += velocity * timeDelta / 1000.0f;
         float reference = target;

         if (reference == Float.NEGATIVE_INFINITY) {
            // E.g. start 0, end -300 and velocity -200 stop at -300; moving the other way stops at
            // 0.
            reference = velocity < 0.0f && delta < 0.0f
                  || velocity > 0.0f && delta > 0.0f
                  ? end : start;
         }

         if (reachedTarget(reference, current, velocity)) {
            stopAt(reference);
            onFinish();
            return;
         }

         // With deceleration 400 and 16 ms the speed drops by 6.4, and a drop larger than the
         // speed stops motion rather than reversing it; moveTo sets deceleration 0, so targeted
         // moves keep a constant speed.
         final float decel = deceleration * timeDelta / 1000.0f;

         if (decel > Math.abs(velocity)) {
            setVelocity(0.0f, 0.0f);
         } else {
            setVelocity(velocity > 0.0f ? velocity - decel : velocity + decel, deceleration);
         }
      }
   }

   public void initRange(float start, float end, float maxVelocity)
   {
      this.start = start;
      this.end = end;
      target = Float.NEGATIVE_INFINITY;
      this.maxVelocity = maxVelocity;
      delta = end - start;
      // The position restarts at 0 whatever start is.
      current = 0.0f;
      velocity = 0.0f;
   }

   public void stopAt(float value)
   {
      current = value;
      velocity = 0.0f;
      deceleration = 0.0f;
      target = Float.NEGATIVE_INFINITY;
   }

   public void moveTo(float destination, float speed)
   {
      float offset = current;

      // When already at the destination the target is cleared but the velocity is left as it was.
      if (destination == offset) {
         target = Float.NEGATIVE_INFINITY;
      } else {
         target = destination;
         setVelocity(destination < offset ? -speed : speed, 0);
      }
   }

   public void setVelocity(float vel, float decel)
   {
      // Speeds are clamped to plus or minus maxVelocity.
      if (vel < 0) {
         if (vel < -maxVelocity) {
            vel = -maxVelocity;
         }
      } else if (vel > 0 && vel > maxVelocity) {
         vel = maxVelocity;
      }

      velocity = vel;
      deceleration = decel;
   }

   public float fling(float minScroll, float maxScroll, float speed)
   {
      min = minScroll;
      max = maxScroll;
      // E.g. min 0 and max 500 give range -500 and return 0; when max is not above min the range
      // collapses and half of min minus max is returned.
      float range = minScroll - maxScroll;

      if (maxScroll <= minScroll) {
         initRange(0.0f, 0.0f, 0);
         return range / 2.0f;
      } else {
         initRange(0.0f, range, speed);
         return 0;
      }
   }

   /**
    * Animate the position towards the closest legal position.
    *
    * @param value The current position.
    * @param speed The snapping rate.
    */
   public void snapTo(float value, float speed)
   {
      // Positions are negated offsets; with min 100 and max 600, value 30 moves to 0, value 580 to
      // -500 and value 300 to -250.
      float range = max - min;

      if (max <= min) {
         // No range to snap to.
         moveTo(0.0f, 0.0f);
      } else {
         moveTo(-(
                value < min / 2.0f ? 0.0f :
                      value >= max - min / 2.0f ? range :
                            value - min / 2.0f),
               speed);
      }
   }

   protected boolean reachedTarget(float destination, float current, float velocity)
   {
      // Zero velocity never counts as arrival.
      if (velocity < 0.0f) {
         if (current <= destination) {
            return true;
         }
      } else if (velocity > 0.0f) {
         if (current >= destination) {
            return true;
         }
      }

      return false;
   }

   public void startMoving(float min, float max, float speed)
   {
      // The base class ignores min and max and starts a decelerating motion.
      setVelocity(speed, 400.0f);
   }
}
