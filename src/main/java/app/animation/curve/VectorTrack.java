package app.animation.curve;

import entity.loader.ObjectEntityLoader;
import java.io.DataInput;
import java.io.IOException;

public class VectorTrack extends ScalarTrack
{
   /**
    * Method that should implement presentation of track value.
    * Must call super when overriding.
    *
    * @param value Float value currently represented by track.
    */
   @Override protected void updateActiveIndex(float value)
   {
      // Super runs first so activeIndex is current before sampling into values.
      super.updateActiveIndex(value);
      ((SampledCurve) track).evaluate(activeIndex, value, values);
   }

   @Override
   public void readFrom(DataInput in, ObjectEntityLoader factory)
         throws IOException
   {
      super.readFrom(in, factory);
      factory.readEntry(202, this, in);
   }

   @Override public void setTrack(CurveBase track)
   {
      super.setTrack(track);

      if (track == null) {
         values = null;
      } else {
         // values is sized to the stride and reused when the size already matches; a null track
         // drops it so the evaluator skips this track.
         final int stride = ((SampledCurve) this.track).stride;

         if (values == null || values.length != stride) {
            values = new float[stride];
         }
      }
   }
}
