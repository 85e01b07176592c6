/*
 * Static helpers that build SampledCurve instances from packed values, create curve and track
 * entities by type code, and apply transform operations. The curve builders unpack each packed
 * value into SampleUtil components laid end to end, one block per keyframe, and pass the matching
 * keyframe indices to buildCurve. minDistance folds the distanceAt results of several visitors
 * into one minimum.
 */
package app.animation.curve;

import app.entity2.LabeledEntity;
import app.render.transform.Transform;
import app.scroll.SampleUtil;

public class CurveFactory
{
   /**
    * Null slots are skipped; with no visitors or only nulls the result stays Integer.MAX_VALUE.
    */
   public static int minDistance(ValueVisitor[] islands, int time)
   {
      int result = Integer.MAX_VALUE;

      for (ValueVisitor island : islands) {
         if (island != null) {
            int value = island.distanceAt(time);

            if (value < result) {
               result = value;
            }
         }
      }
      return result;
   }

   public static SampledCurve buildCurve(int[] indices, float[] values, int columns, int interp,
                                         int valueSize)
   {
      SampledCurve curve = new SampledCurve(indices, values, columns, interp);
      curve.setMask(valueSize);
      return curve;
   }

   /**
    * Builds one keyframe at index 0 holding the unpacked value, with interpolation code 5 and mode
    * 1.
    */
   public static SampledCurve singleCurve(int mask, int value, int interp)
   {
      int size = SampleUtil.getComponentCount(interp);
      float[] values = new float[size];
      SampleUtil.unpack(value, interp, values, 0);

      SampledCurve curve  = buildCurve(new int[]{0}, values, size, 5, mask);
      curve.setMode(1);
      return curve;
   }

   /**
    * Both keyframes hold fromValue, so the curve is constant between index 0 and index interp.
    */
   public static SampledCurve pairCurve(int mask, int fromValue, int toValue, int interp)
   { return pairCurveFull(mask, fromValue, fromValue, toValue, interp, 5, 2); }

   /**
    * Here toValue picks the component count and the unpacking format, while fromValue and fromMin
    * fill the two blocks, e.g. with 3 components values[0..2] and values[3..5], at keyframe
    * indices 0 and interp.
    */
   public static SampledCurve pairCurveFull(int mask, int fromValue, int fromMin, int toValue,
                                            int interp, int rect, int scrollEdge)
   {
      int size = SampleUtil.getComponentCount(toValue);
      float[] values = new float[size * 2];

      SampleUtil.unpack(fromValue, toValue, values, 0);
      SampleUtil.unpack(fromMin, toValue, values, size);
      SampledCurve curve = buildCurve(new int[]{0, interp}, values, size, rect, mask);
      curve.setMode(scrollEdge);
      return curve;
   }

   /**
    * Stores edge, center and edge at indices 0, valueSize and 2 * valueSize, so with valueSize 10
    * the keys are 0, 10 and 20 and the curve is symmetric about 10.
    */
   public static SampledCurve tripleCurve(int mask, int edge, int center, int interp,
                                          int valueSize, int towardEdge, int normEdge)
   {
      int size = SampleUtil.getComponentCount(interp);
      float[] values = new float[size * 3];

      SampleUtil.unpack(edge, interp, values, 0);
      SampleUtil.unpack(center, interp, values, size);
      SampleUtil.unpack(edge, interp, values, size * 2);

      SampledCurve curve = buildCurve(new int[]{0, valueSize, valueSize * 2}, values, size, towardEdge, mask);
      curve.setMode(normEdge);
      return curve;
   }

   /**
    * Unknown type codes yield null.
    */
   public static LabeledEntity createByType(int entityType)
   {
      LabeledEntity result = null;

      switch (entityType) {
      case 200:
         result = new SampledCurve();
         break;

      case 201:
         result = new LinearSegment();
         break;

      case 202:
         result = new VectorTrack();
         break;
      }
      return result;
   }

   public static ScalarTrack createTrack(int type)
   {
      // Only type 10 gets a plain ScalarTrack; every other code gets a VectorTrack, which sizes a
      // value buffer when a track is set.
      ScalarTrack result = type == 10
            ? new ScalarTrack() : new VectorTrack();
      result.setType(type);
      return result;
   }

   /**
    * The operand must be a float[] with three entries for scale and translation and four for
    * rotation; unknown opcodes return false and leave the state untouched.
    */
   public static boolean applyDrawOp(Transform state, int opcode, Object operand)
   {
      boolean handled = true;

      switch (opcode) {
      case 12: {
         final float[] operandList = (float[]) operand;
         state.setScale(operandList[0], operandList[1], operandList[2]);
         break;
      }

      case 13: {
         final float[] operandList = (float[]) operand;
         state.setTranslation(operandList[0], operandList[1], operandList[2]);
         break;
      }

      case 14: {
         final float[] operandList = (float[]) operand;
         state.setRotation(operandList[0], operandList[1], operandList[2], operandList[3]);
         break;
      }

      default:
         handled = false;
         break;
      }
      return handled;
   }
}
