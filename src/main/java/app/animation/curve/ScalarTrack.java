/*
 * Track that evaluates its LinearSegment at a time, clamps the result through its CurveBase and
 * stores the index of the segment it falls in. distanceAt returns 0 while the track is active and
 * the time left until it starts when it is early. It returns Integer.MAX_VALUE once it is done or
 * when it lacks a curve or track.
 */
package app.animation.curve;

import app.util.Itemset;
import app.entity2.LabeledEntity;

public class ScalarTrack extends LabeledEntity
{
   /**
    * One array shared by all tracks: findSegment writes into it and distanceAt reads it straight
    * after, so the two calls must stay adjacent.
    */
   private static final boolean[] scratchFlag = {false};

   protected LinearSegment curve;
   protected CurveBase track;
   protected int type;
   protected float[] values;
   protected int activeIndex;
   private int earliestTime;
   /**
    * Starting at Integer.MIN_VALUE makes the first in-range call recompute the index.
    */
   private int lastTime;

   public ScalarTrack()
   {
      super(202);
      activeIndex = -1;
      type = -1;
      lastTime = Integer.MIN_VALUE;
      earliestTime = Integer.MAX_VALUE;
   }

   /**
    * Every entry must be a ScalarTrack; the passed result is the starting minimum, and each call
    * also refreshes that track's active index.
    */
   public static int minDistanceAt(int time, int result, Itemset entries)
   {
      for (int index = 0, size = entries.size(); index < size; index += 1) {
         ScalarTrack provider = (ScalarTrack) entries.get(index);
         int value = provider.distanceAt(time);

         if (value < result) {
            result = value;
         }
      }
      return result;
   }

   public void setCurve(LinearSegment curve)
   { this.curve = curve; }

   protected void updateActiveIndex(float value)
   { activeIndex = track.findSegment(value, scratchFlag); }

   public void setType(int type)
   { this.type = type; }

   public int distanceAt(int time)
   {
      final LinearSegment curve = this.curve;

      if (curve != null && track != null) {
         int distance = curve.distanceAt(time);

         // The index is recomputed only for a new time, unless either curve carries flag 2, which
         // forces it on every call.
         if (distance == 0
               && (time != lastTime
               || curve.hasFlag(2)
               || track.hasFlag(2))) {
            updateActiveIndex(track.clampToLimit(curve.valueAt(time)));
            lastTime = time;

            // Outside mode 1, landing on the last segment with the shared flag set reports the
            // track as finished.
            if (track.mode != 1 && scratchFlag[0] && activeIndex == track.lastIndex) {
               distance = Integer.MAX_VALUE;
            }
         }
         return distance;
      }
      return Integer.MAX_VALUE;
   }

   public final CurveBase getTrack()
   { return track; }

   public final LinearSegment getCurve()
   { return curve; }

   public void setTrack(CurveBase track)
   { this.track = track; }
}
