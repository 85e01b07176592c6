/*
 * Linear value function over a frame range. valueAt grows from startValue at startTime by scale
 * per time unit. distanceAt reports whether a time lies before, inside or after the range. sameAs
 * and matchAgainst compare all six parameters.
 */
package app.animation.curve;

import app.data.Matchable;
import app.entity2.LabeledEntity;
import entity.loader.ObjectEntityLoader;
import java.io.DataInput;
import java.io.IOException;

/**
 * Piecewise linear part of scalar track.
 */
public class LinearSegment extends LabeledEntity implements Matchable
{
   private static final LinearSegment DEFAULT = new LinearSegment();

   private int startFrame;
   private int endFrame;
   private float startValue;
   private int startTime;
   private float scale = 1.0f;
   private float speed = 1.0f;

   public LinearSegment()
   {
      super(201);
   }

   public void setScaleAndTime(float scale, int time)
   {
      this.scale = scale;
      startTime = time;
   }

   public void setSpeed(float speed)
   { this.speed = speed; }

   /**
    * Returns 0 for an equal LinearSegment and -1 otherwise, including for objects of other types.
    */
   @Override public int matchAgainst(Object obj)
   { return obj instanceof LinearSegment && sameAs((LinearSegment) obj) ? 0 : -1; }

   /**
    * A zero-length range counts as always active; e.g. for range 10..20, time 4 gives 6, time 15
    * gives 0 and time 25 gives Integer.MAX_VALUE.
    */
   public int distanceAt(int now)
   {
      if (startFrame == endFrame) {
         return 0;
      } else if (now < startFrame) {
         return startFrame - now;
      } else if (now > endFrame) {
         return Integer.MAX_VALUE;
      } else {
         return 0;
      }
   }

   @Override
   public void readFrom(DataInput in, ObjectEntityLoader factory)
         throws IOException
   {
      super.readFrom(in, factory);
      // Base fields are read first, then the loader reads this type's own entry under code 201.
      factory.readEntry(201, this, in);
   }

   /**
    * E.g. startValue 2, scale 0.5 and startTime 100 give 7 at time 110; times outside the frame
    * range are not clamped here.
    */
   public final float valueAt(int now)
   { return startValue + scale * (now - startTime); }

   public boolean sameAs(LinearSegment obj)
   {
      return scale == obj.scale
            && speed == obj.speed
            && startFrame == obj.startFrame
            && endFrame == obj.endFrame
            && startValue == obj.startValue
            && startTime == obj.startTime;
   }

   public void setRange(int start, int end)
   {
      startFrame = start;
      endFrame = end;
   }

   public void setStart(float start, int time)
   {
      startValue = start;
      startTime = time;
   }
}
