/*
 * Camera that owns two child PerspectiveCameras, created at construction, and positions them
 * lazily. setAngle and setLength only store their value and set bits in flag group 7; getChild
 * does the pending work before it returns a child. Bit 0x100 runs applyAngle, which sets each
 * child's shift parameters either from the tween's start and end rectangles or from minus and plus
 * half the length. Bit 0x200 runs updateChildren, which resets each child's marked transform to a
 * translation of minus or plus half the length.
 */
package app.morph;

import app.render.transform.Transform;
import app.scene.SceneBase;
import app.scroll.AppRenderer;
import engine.scroll.DisplaySurface;
import entity.EntityFactory;

/**
 * A camera holding two child cameras that are placed apart by a length or
 * laid out from the tween's rectangles.
 *
 */
public class Hinge extends PerspectiveCamera {
   private static final int KEY_ID_8_ANGLE = 8;

   private static final Vector4 TMP = new Vector4();

   private float length;

   private float angle;

   protected Hinge(SceneBase container) {
      super(container, 1);
      initChildrenWithSpacing(2, false);

      AppRenderer rc = getContext();
      EntityFactory scene = getScene();
      PerspectiveCamera cl = (PerspectiveCamera) scene.create(402, 0), cr = (PerspectiveCamera) scene.create(402, 0);

      if (((DisplaySurface) rc.getFrame()).getType() == 4) {
         cl.setFlags(7, 8);
         cr.setFlags(7, 8);
      }

      setChildAt(0, cl);
      setChildAt(1, cr);
   }

   protected Hinge(Hinge h) {
      super(h);
      length = h.length;
      angle = h.angle;
   }

   private void setChildLength(int child_index, float length) {
      Transform m = ((PerspectiveCamera) getChildAt(child_index)).getMarkedBounds();

      m.reset();
      m.translate(1, length, 0, 0);
   }

   private void updateChildren() {
      float half = length / 2;
      int type = 7;

      setChildLength(0, -half);
      setChildLength(1, half);

      // Only the length bit is cleared here; the angle bit stays set until applyAngle runs.
      clearFlags(type, 0x200);
   }

   @Override
   public Object copy() {
      return new Hinge(this);
   }

   @Override
   public void refresh() {
      super.refresh();

      ((PerspectiveCamera) getChildAt(0)).refresh();
      ((PerspectiveCamera) getChildAt(1)).refresh();
   }

   @Override
   protected void markDirty(int mask) {
      // Bit 8 is 0x100, the same bit setAngle sets, and it is added to every mask passed up.
      super.markDirty(mask | (1 << 8));
   }

   public PerspectiveCamera getChild(int index) {
      int offset = 7;

      if (hasFlags(offset, 0x100)) {
         applyAngle();
      }

      if (hasFlags(offset, 0x200)) {
         updateChildren();
      }

      return (PerspectiveCamera) getChildAt(index);
   }

   public void setAngle(float a) {
      int type = 7;

      angle = a;

      setFlags(type, 0x100);
   }

   public void setLength(float l) {
      int type = 7;

      length = l;

      // 1 << 8 is 0x100, so a new length also reruns applyAngle, whose offsets depend on half the
      // length.
      setFlags(type, 0x200 | (1 << KEY_ID_8_ANGLE));
   }

   protected void applyAngle() {
      int type = 7;

      Tween pan = getContext().getBufferPool();
      Vector4 s = pan.getStart();
      Vector4 t = pan.getEnd();
      PerspectiveCamera cl = (PerspectiveCamera) getChildAt(0), cr = (PerspectiveCamera) getChildAt(1);
      float projected_length = getFovX(), half = length / 2;
      float a = angle, f = getViewHeight(), height = getNearZ(), width = getFarZ();

      // A non-zero start x selects the rectangle layout. Otherwise the children are offset by half
      // the length, so length 6 gives shifts of -3 and 3.
      if (s.getX() != 0f) {
         Vector4 est = TMP;

         est.copyFrom(s);
         cl.setShiftParamsFrom(est, f, height, width, a, -0f);

         est.copyFrom(t);
         cr.setShiftParamsFrom(est, f, height, width, a, 0f);

      } else {
         cl.setShiftParams(projected_length, f, height, width, a, -half);
         cr.setShiftParams(projected_length, f, height, width, a, half);
      }

      clearFlags(type, 1 << KEY_ID_8_ANGLE);
   }
}
