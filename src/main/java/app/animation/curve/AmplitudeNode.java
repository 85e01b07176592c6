/*
 * Primitive node with one child slot, driven by an animated amplitude. applyCurve fills the slot
 * with a copy of a RangeCurve's source. applyValues captures the amplitude from value id 11.
 * distanceAt passes that amplitude to the child.
 */
package app.animation.curve;

import app.scene.LayoutNode;
import app.scroll.AppContainer;

public class AmplitudeNode extends BaseAnimNode
{
   private float amplitude;

   public AmplitudeNode(AppContainer container, int mask, int opacity)
   {
      super(container, mask, opacity, 0);
      setFlags(2, 128);
      initChildrenWithSpacing(1, false);
   }

   @Override public int distanceAt(int width)
   {
      final int result = computeMeasuredSize(width);
      // The cast drops the fraction, so an amplitude of 2.7 reaches the child as 2.
      getChildAt(0).distanceAt((int) amplitude);
      minimumSize = result;
      return result;
   }

   @Override public boolean applyValues(int id, float[] values)
   {
      boolean result = super.applyValues(id, values);

      if (!result && id == 11) {
         amplitude = values[0];
         result = true;
      }
      return result;
   }

   @Override public void applyCurve(CurveBase animParams, int flags)
   {
      setChildAt(0,
            animParams != null ? (LayoutNode) ((RangeCurve) animParams).getSource().copy() : null);
      super.applyCurve(animParams, flags);
   }
}
