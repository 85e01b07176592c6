/*
 * Pooled square marker that shows one vertex: a single blue rectangle child, sized by drawSquare
 * to a square centred on its origin. It accepts every filter flag and reports 1 from applyTo.
 */
package app.draw.path;

import app.control.SceneController;
import app.render.geom.Bounds;
import app.scene.BranchNode;
import app.scene.LayoutNode;
import app.scene2.ItemFilter;
import app.scroll.AppNode;
import app.scroll.Primitive;

public class SquareMarker extends BranchNode implements ItemFilter {
 public SquareMarker(AppNode control, int flags, int mask) {
  super(control, flags, mask);
  setMask(65536);
  setLimit(2, 640);
  // Only one child slot, filled by the rectangle below.
  initChildrenWithSpacing(1, false);

  SceneController controller = getControllerOrCreate(2);
  controller.setFlagMask(944);

  Primitive rectNode = control.getRectNode();
  // Opaque blue (0xFF0000FF)
  rectNode.setColor(0, -16776961);
  setFirstChild(rectNode);
 }

 @Override
 public boolean matches(int flag) {
  return true;
 }

 @Override
 public int applyTo(LayoutNode node, int flag) {
  return 1;
 }

 @Override
 public Object copy() {
  return new SquareMarker(this);
 }

 public void drawSquare(float scale) {
  LayoutNode pathNode = getDisplayFrame();
  Bounds bounds = Bounds.obtain();
  // The square is centred on the origin; a scale of 1 gives bounds from -0.5 to 0.5 on each axis.
  float halfScale = scale / 2.0F;
  bounds.set(-halfScale, -halfScale, halfScale, halfScale);
  pathNode.setDrawBounds(bounds);
  // The pooled bounds are returned after setDrawBounds has used them.
  Bounds.release();
 }

 public SquareMarker(SquareMarker copy) {
  super(copy);
 }
}
