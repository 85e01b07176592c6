package app.scroll;

import app.animation.curve.AnimMapperState;
import app.animation.curve.CurveBase;
import app.animation.curve.TrackEvaluator;
import app.attach.Attachment;
import app.entity2.EntityBase;
import app.render.geom.Bounds;
import app.render.geom.RenderSink;
import app.render.math.Vector3;
import app.render.transform.Transform;
import app.render.util.BoxUtil;
import app.scene.Board;
import app.scene.EntityPool;
import app.scene.LayoutNode;
import app.util.Ray;

/**
 * A drawable leaf of the scene tree: a shape, sprite, mesh or animation player. The last
 * constructor argument is its initial set of state flags (group 2).
 */
public abstract class Primitive extends LayoutNode {
   /** ARGB colour slots, white until set; setLayerCount gives their number. */
   private int[] colors = { -1, -1 };
   private Board board;

   protected Primitive(Primitive other) {
      super(other);
      colors = (int[]) other.colors.clone();
   }

   protected Primitive(EntityBase owner, int id, int features, int stateFlags) {
      super(owner, id, features);
      if (stateFlags != 0)
         setFlags(2, stateFlags);
   }

   /**
    * Effects that animate this primitive hang on it as attachments.
    */
   public void attachEffect(AnimMapperState effect) {
      addAttachmentIfMissing(effect);
   }

   /**
    * A primitive draws in one pass through renderTo.
    */
   @Override
   public void render(RenderContext context, Transform transform, int level) {
      renderTo(context, transform, level);
   }

   public void renderTo(RenderContext context, Transform transform, int pass) {
   }

   /**
    * True when there is nothing to draw: no bounds, or empty ones.
    */
   public boolean isEmpty() {
      final Bounds bounds = getBoundingBox();
      return bounds == null || bounds.isEmpty();
   }

   /**
    * Gives the primitive count colour slots, at least two; slots already set are kept.
    */
   public void setLayerCount(int count) {
      final int[] next = new int[Math.max(count, 2)];
      java.util.Arrays.fill(next, -1);
      System.arraycopy(colors, 0, next, 0, Math.min(colors.length, next.length));
      colors = next;
   }

   public void setColor(int slot, int argb) {
      colors[slot] = argb;
   }

   public int getColor(int slot) {
      return colors[slot];
   }

   /**
    * The colour the whole primitive is drawn with: white at the primitive's opacity.
    */
   public int getLayerIndex() {
      return getOpacity() << 24 | 0xFFFFFF;
   }

   /**
    * Crossing full opacity either way tells the primitive: 1 when it turns translucent, 0 when
    * it turns opaque again.
    */
   @Override
   public void setOpacity(int opacity) {
      final boolean wasOpaque = getOpacity() == 255;
      super.setOpacity(opacity);
      if (wasOpaque != (getOpacity() == 255))
         onStateChanged(wasOpaque ? 1 : 0);
   }

   /**
    * A change of the primitive's state: 0 opaque, 1 translucent, 2 transform or projection.
    */
   protected void onStateChanged(int change) {
   }

   /**
    * Makes the curve the source of the tracks animating this primitive; they are read again on
    * the next evaluation.
    */
   public void applyCurve(CurveBase curve, int flags) {
      final TrackEvaluator evaluator = getMeasurer();
      if (evaluator != null) {
         evaluator.get(0).setTrack(curve);
         evaluator.reset();
      }
      EntityPool.propagateFlags(this, 0, 256);
   }

   /**
    * Picking: a primitive without finer geometry is hit as a whole, at the given distance.
    */
   public void raycast(RenderSink sink, float distance, Ray ray) {
      BoxUtil.reportHit(this, Vector3.DEFAULT_POINT, distance, ray, 0);
   }

   /**
    * Lets go of a child or an attachment this primitive holds.
    */
   public void detach(Object old) {
      if (old instanceof LayoutNode && containsChild((LayoutNode) old))
         removeChild((LayoutNode) old);
      else if (old instanceof Attachment)
         removeAttachment((Attachment) old);
   }

   public Board getBoard() {
      return board;
   }

   public void setBoard(Board board) {
      this.board = board;
   }
}
