/*
 * Holds an Itemset of ScalarTracks, combines their distanceAt results into one minimum and pushes
 * each track's current values to a ValueVisitor. The result is cached per time, so repeated calls
 * with the same time do no work until reset clears the cache.
 */
package app.animation.curve;

import app.collection.ItemList;
import app.util.Itemset;
import app.core.Copyable;
import app.data.ObjectCopier;
import app.data.Releasable;

/**
 * Collection of animation value providers that can be evaluated at any point in absolute time.
 */
public class TrackEvaluator implements Releasable, Copyable
{
   /**
    * Shared one-element buffer for type-10 tracks, which have no values array of their own.
    */
   private static final float[] scratch = new float[1];

   private Itemset entries;
   private int cachedTime;
   private int cachedResult;

   public TrackEvaluator()
   { this(2); }

   public TrackEvaluator(int capacity)
   {
      entries = new Itemset(capacity);
      reset();
   }

   /**
    * The cached time and result are carried over, so the copy skips evaluation at the same time as
    * the source.
    */
   public TrackEvaluator(TrackEvaluator obj)
   {
      entries = (Itemset) ObjectCopier.copy(obj.entries);
      cachedTime = obj.cachedTime;
      cachedResult = obj.cachedResult;
   }

   /**
    * After release, evaluate returns Integer.MAX_VALUE for new times and add throws
    * NullPointerException.
    */
   @Override public void release()
   {
      entries.clear();
      entries = null;
   }

   @Override public Object copy()
   { return new TrackEvaluator(this); }

   public void add(ScalarTrack provider)
   { entries.add(provider); }

   public int evaluate(ValueVisitor visitor, int time)
   {
      int val;

      if (time != cachedTime) {
         cachedTime = time;
         val = Integer.MAX_VALUE;

         ItemList entries = this.entries;

         if (entries != null) {
            final int count = entries.size();

            // This runs before the loop because distanceAt updates each track's activeIndex and
            // values, which the loop then reads.
            val = ScalarTrack.minDistanceAt(time, val, this.entries);

            for (int index = 0; index < count; index += 1) {
               ScalarTrack provider = (ScalarTrack) this.entries.get(index);

               final int type = provider.type;
               float[] values = provider.values;

               // A type-10 track sends its active index as a float, e.g. index 3 as 3.0.
               if (values == null && type == 10) {
                  values = scratch;
                  values[0] = provider.activeIndex;
               }

               if (values != null) {
                  visitor.applyValues(type, values);
               }
            }
         }
         cachedResult = val;
      } else {
         val = cachedResult;
      }
      return val;
   }

   public final ScalarTrack get(int index)
   { return (ScalarTrack) entries.get(index); }

   public void reset()
   {
      cachedTime = Integer.MIN_VALUE;
      cachedResult = Integer.MAX_VALUE;
   }
}
