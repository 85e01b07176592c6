package app.morph;

import app.util.Ray;
import app.engine.core.render.view.ViewFrustum;
import app.render.bounds.Volume;
import app.render.math.Vector3;
import app.render.transform.Matrix4;
import app.render.transform.Transform;
import app.scene.Board;
import app.scene.LayoutNode;
import app.scene.SceneBase;

/**
 * A layout node with a single child slot; that slot must hold a PerspectiveCamera, because
 * getParent2 casts child 0 to one.
 */
public class Body extends LayoutNode {
   private static final int[] INDEX_ORDER = { 0, 1, 2, 3 };

   private final Board owner7;

   private Vector3 offset = new Vector3();

   public Body(SceneBase container, int type, int parentIndex, Board app) {
      super(container, type, parentIndex);
      owner7 = app;
      initChildrenWithSpacing(1, false);
   }

   public Body(Body node) {
      super(node);
      owner7 = node.owner7;
   }

   /**
    * Returns the camera's parent only when that parent is a Body; for any other parent it returns
    * null.
    */
   public static Body fromNode(PerspectiveCamera node) {
      LayoutNode p = node.getParent();

      return (p instanceof Body ? (Body) p : null);
   }

   /**
    * Measure the position of the given node along the forward axis of the
    * child camera.
    * 
    * @param child
    *           node to measure, or this node for the camera itself
    * @return distance of the node along the camera's forward axis
    */
   public float measureExtent(LayoutNode child) {
      // Both pooled vectors taken here are handed back together by releaseMany(2), so that count
      // must match the number of obtain calls.
      Vector3 c1 = Vector3.obtain();
      Matrix4 c5 = (Matrix4) getParent2().getOuterBounds();

      // Only the forward axis is needed, so the left and up slots are passed as null.
      c5.getBasis(null, null, c1, 0, true);

      // When asked about itself, the node measures the camera's own translation.
      Transform c2 = (child == this ? c5 : child.getOuterBounds());
      Vector3 c3 = Vector3.obtain();

      c2.readTranslation(c3);

      float extent = c3.dot(c1);

      Vector3.releaseMany(2);

      return extent;
   }

   /**
    * Get width of the child camera.
    * 
    * @return camera width
    */
   public float getInnerWidth() {
      return getParent2().getFovX();
   }

   /**
    * Get height of the child camera.
    * 
    * @return camera height
    */
   public float getInnerHeight() {
      return getParent2().getViewHeight();
   }

   /**
    * Get length spanned by the node along the layout axis after discounting
    * spacing around the node.
    * 
    * @return inner height minus the margin
    */
   public float getSpan() {
      return getInnerHeight() - getMargin();
   }

   public float getMargin() {
      return 0f;
   }

   /**
    * Set the node's position to the given point.
    * 
    * @param c2
    *           new position
    */
   protected void applyLocal(Vector3 c2) {
      Transform m = getMarkedBounds();

      m.setTranslation(c2);
   }

   /**
    * Places the node a units back along ax and points it along ax. The reference vector is UNIT_Z
    * when ax equals the unit X or Y axis and UNIT_Y otherwise. For example, ax (0,0,1) and a = 5
    * give translation (0,0,-5).
    */
   public void rotateAround(Vector3 ax, float a) {
      Vector3 vam = Vector3.UNIT_Y;

      if (Vector3.UNIT_X.equals(ax) || Vector3.UNIT_Y.equals(ax)) {
         vam = Vector3.UNIT_Z;
      }

      Vector3 pos = Vector3.obtainCopy(ax);
      Transform m = getBoundsBox();

      pos.scale(-a);
      m.setTranslation(pos);
      getMarkedBounds().setDirection(ax, vam);

      // Releases the one vector taken by obtainCopy.
      Vector3.release();
   }

   /**
    * Works on a pooled copy, so onTransform can adjust the point without changing the caller's
    * vector.
    */
   protected void transformPoint(Vector3 c2) {
      Vector3 c1 = Vector3.obtain();

      c1.set(c2);
      onTransform(c1);
      applyLocal(c1);

      Vector3.release();
   }

   /**
    * Adds the delta to the current translation and passes the sum through onTransform before it is
    * applied.
    */
   protected void translate(float x, float y, float z) {
      Vector3 c1 = Vector3.obtain();

      getBoundsBox().readTranslation(c1);
      c1.add(x, y, z);
      transformPoint(c1);

      Vector3.release();
   }

   protected void translateInner(float x, float y, float z) {
      translate(x, y, z);
   }

   /**
    * Receive point and correct its value based on node's shape.
    * 
    * @param c2
    *           point to adjust in place
    */
   protected void onTransform(Vector3 c2) {

   }

   public void onPick(Vector3 c1) {

   }

   @Override
   public Object copy() {
      return new Body(this);
   }

   @Override
   public final Board findRootNode() {
      return owner7;
   }

   @Override
   protected void onEvent(int event) {
      super.onEvent(event);

      // Applies the offset collected while the root was not immediate, then zeroes it so it is
      // applied only once.
      if (!offset.isZero()) {
         translateInner(offset.x, offset.y, offset.z);
         offset.setZero();
      }
   }

   /**
    * In immediate mode the move happens at once, and only if the root is movable. Otherwise it is
    * added to the pending offset, unless the layout index is 103, and is applied on the next
    * onEvent.
    */
   public void applyOffset(float x, float y, float z) {
      Board root = findRootNode();

      if (root.isImmediate()) {
         if (root.isMovable()) {
            translateInner(x, y, z);
         }

      } else {
         if (getLayoutIndex() != 103) {
            offset.add(x, y, z);
         }
      }
   }

   public void moveBy(float s, float h, float v) {
      Vector3 c1 = Vector3.obtain();

      computeOffset(s, h, v, c1, 0, false);
      applyOffset(c1.x, c1.y, c1.z);

      Vector3.release();
   }

   public Volume newHit(Ray r) {
      PerspectiveCamera parent = getParent2();
      ViewFrustum hit = ViewFrustum.obtain();

      parent.updateFrustum(hit);
      hit.setRay(r);
      hit.transform(parent.getOuterBounds());

      return hit;
   }

   /**
    * Build a vector from distances along the camera's left, up and forward
    * axes, starting at zero (cameraIndex 0) or at the camera's position.
    */
   public void computeOffset(float w, float h, float typeBits, Vector3 out, int cameraIndex, boolean scrolling) {
      Matrix4 inv = (Matrix4) getParent2().getOuterBounds();

      Vector3 left = null;
      Vector3 up = null;
      Vector3 forward = null;

      if (w != 0f) {
         left = Vector3.obtain();
      }

      if (h != 0f) {
         up = Vector3.obtain();
      }

      if (typeBits != 0f) {
         forward = Vector3.obtain();
      }

      boolean swap = true;

      inv.getBasis(left, up, forward, 0, swap);

      if (cameraIndex == 0) {
         out.setZero();

      } else {
         inv.readTranslation(out);
      }

      if (forward != null) {
         // The forward amount is negated, so a positive value moves against the forward axis. For
         // example, cameraIndex 0 with only typeBits = 2 gives out = -2 * forward.
         out.addScaled(forward, -typeBits);
         Vector3.release();
      }

      if (up != null) {
         out.addScaled(up, h);
         Vector3.release();
      }

      if (left != null) {
         out.addScaled(left, w);
         Vector3.release();
      }
   }

   /**
    * Subtracts 0.5 from the pan coordinates so that 0.5 becomes 0, and negates y. Mode 1 starts
    * the result at the camera's position.
    */
   public void drawAt(Vector3 eventPan, Vector3 draw) {
      PerspectiveCamera parent = getParent2();
      float z = getX() - getMargin();
      float panX = parent.horizontalOffset(eventPan.x - 0.5f, z);
      float panY = parent.verticalOffset(-(eventPan.y - 0.5f), z);
      float zDist = z;
      int mode = 1;
      boolean flag = false;

      computeOffset(panX, panY, zDist, draw, mode, flag);
   }

   public float getX() {
      return measureExtent(this);
   }

   public final PerspectiveCamera getParent2() {
      return (PerspectiveCamera) getChildAt(0);
   }
}
