/*
 * Edits a polyline inside the scene. Child slot 1 holds one square marker per vertex, whose
 * translation stores that vertex, and child slot 0 holds one line shape per segment, kept in step
 * by rebuildSegments and updateSegment. Touch events record the last pointer position; a tap
 * gesture either adds a vertex there or toggles whether the path closes. Vertices and the closed
 * flag are read from and written to a property bag as the comma-separated "positions2D" and
 * "closed" keys.
 */
package app.draw.path;

import app.control.ControllerUtil;
import app.control.SceneController;
import app.pool.Recyclable;
import app.render.frame.LineShape;
import app.render.geom.Bounds;
import app.render.geometry.PointArray;
import app.render.math.Vector3;
import app.render.transform.Transform;
import app.scene.LayoutNode;
import app.scene2.ItemFilter;
import app.scroll.AppNode;
import app.touch.gesture.PendingEvent;
import app.touch.gesture.Pointer;
import app.touch.gesture.event.GestureEvent;
import app.util.bits.BufferFactory;
import property.bag.PropertyReader;
import property.bag.PropertyUtil;
import property.bag.PropertyWriter;

public class PolylineNode extends LayoutNode implements ItemFilter {
 /**
  * Shared scratch vector, reused across all instances in begin.
  */
 private static final Vector3 tmpPoint = new Vector3();
 private float scale = 1.0F;
 private float lastX;
 private float lastY;
 private boolean closed;

 public PolylineNode(AppNode control, int flags, int mask) {
  super(control, flags, mask);
  setMask(65536);
  setLimit(2, 128);
  // Two children: slot 0 for segment lines, slot 1 for vertex markers.
  initChildrenWithSpacing(2, false);

  LayoutNode linesNode = control.createNodeAt(0, 7, true);
  linesNode.setMask(16);
  linesNode.setLimit(2, 128);
  setChildAt(0, linesNode);

  LayoutNode pointsNode = control.createNodeAt(0, 8, true);
  pointsNode.setMask(16);
  pointsNode.setLimit(2, 128);
  setChildAt(1, pointsNode);
 }

 @Override
 public SceneController createController() {
  SceneController controller = getControllerOrCreate(2);
  controller.resetState();
  controller.setMode(2);
  controller.setFlagMask(7167);
  controller.setPriority(-2147483646);
  return controller;
 }

 @Override
 protected void onBoundsUpdated(Bounds bounds) {
  // Segments are resynced first so every line index below has a matching line before each line's
  // endpoints are refreshed from the moved markers.
  rebuildSegments();
  LayoutNode linesNode = getChildAt(0);
  int count = linesNode.getChildCount2();

  for(int i = 0; i < count; ++i) {
   updateSegment(i);
  }
 }

 @Override
 public void begin(Recyclable event) {
  super.begin(event);
  int type = event.poolIndex;
  // Any event whose pool index shares a bit with this mask carries a pointer, and its position is
  // kept for a later add-point gesture.
  if ((type & 7152) != 0) {
   Pointer pointer = ((PendingEvent)event).getPointer();
   Vector3 v = tmpPoint;
   pointer.readPosition(v);
   lastX = v.x;
   lastY = v.y;
  }

  // Taps are handled only while this node's controller is running and only for clean events of
  // pool index 1; unhandled tap counts return without claiming the event.
  if (!event.dirty && this.peekController().isRunning() && event.poolIndex == 1) {
   GestureEvent gesture = (GestureEvent)event;
   // 65 adds a point at the last pointer position, 76 toggles the closed flag
   switch (gesture.tapCount) {
    case 65:
     Transform outer = this.getOuterBounds();
     Transform local = outer.getChild(1);
     // The child transform is combined with the outer one and invalidated before use, so the saved
     // pointer position is mapped through both.
     local.concatenate(outer);
     local.invalidate();
     Vector3 v = tmpPoint;
     v.x = lastX;
     v.y = lastY;
     v.z = 0.0F;
     local.transformPoint(v, 1);
     this.addPoint(v.x, v.y, 0.0F);
     outer.selectChild(1);
     break;
    case 76:
     this.setClosed(!this.closed);
     // Rebuilding after the toggle adds or drops the closing segment.
     this.rebuildSegments();
     break;
    default:
     return;
   }

   event.setOwner(this);
  }
 }

 private void updateSegment(int index) {
  LayoutNode pointsNode = this.getChildAt(1);
  int segCount = PointArray.segmentCount(this.getPointCount(), this.closed);
  int nextIndex;
  // On a closed path, the last segment joins back to point 0; with a segment count of 4, index 3
  // pairs point 3 with point 0.
  if (this.closed && index == segCount - 1) {
   nextIndex = 0;
  } else {
   nextIndex = index + 1;
  }

  Transform start = pointsNode.getChildAt(index).getBoundsBox();
  Transform end = pointsNode.getChildAt(nextIndex).getBoundsBox();
  LayoutNode linesNode = this.getChildAt(0);
  LineShape line = (LineShape)linesNode.getChildAt(index);
  // Axes 0 and 1 of each marker's bounds box give the line's start and end coordinates.
  line.setEndpoints(start.readAxis(0), start.readAxis(1), end.readAxis(0), end.readAxis(1));
 }

 private void rebuildSegments() {
  AppNode control = (AppNode)this.getOwner();
  LayoutNode linesNode = this.getChildAt(0);
  int pointCount = this.getPointCount();
  int segCount = linesNode.getChildCount2();
  int newSegCount = PointArray.segmentCount(pointCount, this.closed);

  int i;
  // Grows or shrinks the line list to the count PointArray gives for the current points and closed
  // flag; new lines get their endpoints at once.
  for(i = segCount; i < newSegCount; ++i) {
   LayoutNode line = control.obtainLine(576);
   line.getControllerOrCreate(6);
   linesNode.appendChild(line);
   this.updateSegment(i);
  }

  // Excess lines are removed from the end, walking downward so indices stay valid.
  for(i = segCount - 1; i >= newSegCount; --i) {
   linesNode.detachChildAt(i);
  }

 }

 @Override
 public void setInputListener(PropertyReader reader) {
  super.setInputListener(reader);
  String s = PropertyUtil.getString(reader, "positions2D");
  if (s != null) {
   // Values are read as x,y pairs and replace any existing vertices; with 5 values, 5 / 2 = 2
   // points are added and the trailing value is ignored.
   float[] buf = BufferFactory.parseFloats(s, 0, ',');
   this.clearPoints();
   this.addPoints(buf, buf.length / 2, 2);
  }

  // Any value under "closed" closes the path; its absence does not reopen one that is already
  // closed.
  if (PropertyUtil.getString(reader, "closed") != null) {
   this.setClosed(true);
  }

 }

 @Override
 public void setInputHandler(PropertyWriter writer) {
  super.setInputHandler(writer);
  PointArray pts = this.getPositions(2);
  // With no vertices, nothing is written, not even the closed flag.
  if (pts != null) {
   int n = pts.getCount();
   PropertyUtil.setString(writer, "positions2D", BufferFactory.formatFloats(pts.getArray(), 0, n * 2, ','));
   if (this.closed) {
    PropertyUtil.setString(writer, "closed", "TRUE");
   }
  }

 }

 @Override
 public int applyTo(LayoutNode node, int flag) {
  switch (flag) {
   case 1:
    // Flag 1 enables the vertex markers' controllers and flag 2 disables them; the result is 1 for
    // every flag.
    ControllerUtil.setItemsEnabled(this.getChildAt(1).getChildList(), true);
    break;
   case 2:
    ControllerUtil.setItemsEnabled(this.getChildAt(1).getChildList(), false);
  }

  return 1;
 }

 @Override
 public Object copy() {
  return new PolylineNode(this);
 }

 @Override
 public boolean matches(int flag) {
  return true;
 }

 @Override
 public void onReady() {
  super.onReady();
  // A ready polyline always has at least one vertex, placed at the origin when none were loaded.
  if (this.getPointCount() == 0) {
   this.addPoint(0.0F, 0.0F, 0.0F);
  }

 }

 public void addPoint(float x, float y, float z) {
  AppNode control = (AppNode)this.getOwner();
  SquareMarker pathNode = (SquareMarker)control.obtain(118);
  SceneController controller = peekController();
  // Markers added while this node's controller is absent or stopped start disabled, so they do not
  // react before editing runs.
  if (controller == null || !controller.isRunning()) {
   pathNode.peekController().setEnabled(false);
  }
  pathNode.drawSquare(this.scale);
  pathNode.getMarkedBounds().setTranslation(x, y, z);
  this.getChildAt(1).appendChild(pathNode);
  // Each added vertex resyncs the segment lines at once.
  rebuildSegments();
 }

 public void addPoints(float[] values, int count, int dimensions) {
  Vector3 point = new Vector3();
  int offset = 0;

  for(int n = 0; n < count; ++n) {
   point.x = values[offset++];
   point.y = values[offset++];
   if (dimensions == 3) {
    // With any other dimension count, z keeps its value, initially 0 from the new vector, and the
    // stride is 2.
    point.z = values[offset++];
   }

   this.addPoint(point.x, point.y, point.z);
  }

 }

 public PointArray getPositions(int dimensions) {
  LayoutNode pointsNode = this.getChildAt(1);
  int count = pointsNode.getChildCount2();
  PointArray pts = null;
  // With no vertices, the result is null rather than an empty array.
  if (count > 0) {
   float[] buf = new float[count * dimensions];
   Vector3 point = new Vector3();
   int offset = 0;

   for(int n = 0; n < count; ++n) {
    LayoutNode child = pointsNode.getChildAt(n);
    Transform loc = child.getBoundsBox();
    loc.readTranslation(point);
    buf[offset++] = point.x;
    buf[offset++] = point.y;
    if (dimensions == 3) {
     buf[offset++] = point.z;
    }
   }

   pts = new PointArray(buf, dimensions);
   // The closed flag travels with the positions so consumers can count segments the same way.
   pts.setClosed(this.closed);
  }

  return pts;
 }

 public final int getPointCount() {
  LayoutNode pointsNode = this.getChildAt(1);
  return pointsNode.getChildCount2();
 }

 public void clearPoints() {
  LayoutNode pointsNode = this.getChildAt(1);
  pointsNode.detachAllChildren();
 }

 public void setClosed(boolean closed) {
  this.closed = closed;
  this.requestRedraw();
 }

 public PolylineNode(PolylineNode copy) {
  // The copy carries over scale, the last pointer position and the closed flag; children come from
  // the parent copy constructor.
  super(copy);
  this.scale = copy.scale;
  this.lastX = copy.lastX;
  this.lastY = copy.lastY;
  this.closed = copy.closed;
 }
}
