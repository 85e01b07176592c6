package app.animation.curve;

/**
 * Receives animated values from tracks.
 */
public interface ValueVisitor
{
   /**
    * Apply values of the given type.
    *
    * @param type The value type.
    * @param values The values.
    * @return True if the values were handled.
    */
   boolean applyValues(int type, float[] values);
   /**
    * AnimMapperState hands each visitor the evaluator built for it.
    */
   void attachState(TrackEvaluator state);
   int distanceAt(int time);
}
