/*
 * Maps each touch pointer to a stored world-space point, and turns pointer, wheel-like and button
 * input into camera pans and turns on the owning board. The pointer's tag picks a slot in
 * indexMap, and that slot indexes the Vector3 kept in pointList, so both structures grow in step.
 * begin records each event's time, projects drag touches through the camera, and claims the events
 * it handles. onEvent then flushes queued operations and, only while active, applies held-button
 * motion scaled by the elapsed milliseconds. The owner must be set for onEvent to act, and
 * getCamera requires that owner to be a MissionBase.
 */
package app.draw.path;

import app.frame.FrameSelector;
import app.util.Itemset;
import app.morph.Body;
import app.morph.PerspectiveCamera;
import app.pool.Recyclable;
import app.render.math.Vector3;
import app.scene.Board;
import app.scene2.HighlightShape;
import app.touch.gesture.InputHandler;
import app.touch.gesture.InputManager;
import app.touch.gesture.PendingEvent;
import app.touch.gesture.Pointer;
import game.level.MissionBase;

public abstract class GestureController extends HighlightShape {
 private Board owner6;
 private InputHandler selection;
 private Itemset pointList = new Itemset();
 /**
  * Maps pointer tags to slot indices in pointList; the two grow together in ensureSlot, so a slot
  * number is valid in both.
  */
 private FrameSelector indexMap = new FrameSelector(4, 4);
 private PendingOp[] pendingOps;
 private int pendingCount;
 private float[] pointBuffer;
 private boolean active;
 private boolean dragEnabled;
 /**
  * Movement units per second: updateMotion multiplies it by the tick's milliseconds divided by
  * 1000.
  */
 private float moveSpeed;
 private float turnSpeed;
 private float zoomSpeed;
 private long lastTime;

 protected GestureController() {
  // No parent shape or size is passed; the controller works purely from input events.
  super(null, 0, 0);
 }

 public void setOwner(Board owner) {
  this.owner6 = owner;
 }

 public void setSelection(InputHandler selection) {
  this.selection = selection;
 }

 @Override
 protected int getMaxPointers() {
  // At most three simultaneous pointers are tracked.
  return 3;
 }

 public void assignPoint(Pointer pointer, Vector3 pos) {
  this.pointFor(pointer).set(pos);
 }

 public void setActive(boolean active) {
  this.active = active;
 }

 // Returns the slot for a pointer id, allocating a new one on first use
 private int ensureSlot(int index) {
  FrameSelector map = this.indexMap;
  int idx = map.indexOf(index);
  // On a tag's first use, the new slot is the current size; with two slots already mapped, a new
  // tag gets slot 2 and both structures grow to size 3, the point list holding a fresh zero
  // Vector3 there.
  if (idx == -1) {
   idx = map.size();
   int newSize = idx + 1;
   map.reserve(newSize);
   map.resize(newSize);
   map.put(index, idx);
   Itemset points = this.pointList;
   points.reserve(newSize);
   points.resize(newSize);
   points.setAt(new Vector3(), idx);
  }

  return idx;
 }

 private Vector3 pointFor(Pointer pointer) {
  int index = this.ensureSlot(pointer.getTag());
  return (Vector3)this.pointList.getAt(index);
 }

 public final Vector3 getPoint(Pointer pointer) {
  return this.pointFor(pointer);
 }

 protected void applyTouch(Pointer pointer) {
  // The pooled vector is only borrowed; its coordinates are copied into the pointer's own slot by
  // assignPoint before release returns it.
  Vector3 pos = Vector3.obtain();
  this.pointBuffer[0] = pointer.getX();
  this.pointBuffer[1] = pointer.getY();
  // The screen coordinates are transformed in place in the buffer, so elements 0 and 1 are read
  // back after the call.
  pointer.transformPoints(this.pointBuffer);
  pos.x = this.pointBuffer[0];
  pos.y = this.pointBuffer[1];
  pos.z = 0.0F;
  // The camera maps the point onto itself, using pos as both input and output.
  getCamera().drawAt(pos, pos);
  this.assignPoint(pointer, pos);
  Vector3.release();
 }

 @Override
 public void begin(Recyclable event) {
  super.begin(event);
  // The timestamp is recorded before the dirty check, so it advances even for events that are
  // otherwise ignored.
  this.lastTime = event.timestamp;
  if (!event.dirty && event instanceof PendingEvent) {
   PendingEvent fe = (PendingEvent)event;
   Pointer pointer = fe.getPointer();
   if (this.dragEnabled) {
    this.applyTouch(pointer);
   }

   int slot = event.poolIndex;
   if (slot != 16 && slot != 128 && slot != 512) {
    // Events with these two pool indices carry a signed code that turns the view in proportion to
    // its width; any index outside both groups is left alone.
    if (slot == 2048 || slot == 4096) {
     float value = fe.getCode();
     Body camera = getCamera();
     float width = camera.getInnerWidth();
     // For example, a code of -1, an inner width of 800 and a zoomSpeed of 0.01 give a turn of -8.
     float span = width * this.zoomSpeed;
     this.turnBy(value * span, fe.timestamp);
     // Claiming the event marks it as handled by this controller.
     event.setOwner(this);
    }
   } else {
    int count = this.pendingCount;
    if (count > 0) {
     PendingOp first = this.pendingOps[0];
     throw null;
    }

    PendingOp op;
    if (count == 0) {
     PendingOp[] ops = this.pendingOps;
     if (count < ops.length) {
      this.pendingCount = count + 1;
      PendingOp next = ops[count];
      throw null;
     }
     op = null;
    } else {
     op = this.pendingOps[0];
    }

    if (op != null) {
     pointer.getX();
     throw null;
    }

    fe.setOwner(this);
   }
  }

 }

 protected final Body getCamera() {
  // The camera is the body of the owner view, so it needs an owner that is a MissionBase.
  return this.getOwnerView().getBody();
 }

 protected boolean isActive2() {
  return this.active;
 }

 protected void updateMotion(int i) {
  InputManager mgr = InputManager.getInstance();
  float amtX = 0.0F;
  float amtY = 0.0F;
  // The first button of this pair wins when both are held, giving -1; the second alone gives +1.
  if (mgr.isButtonDown(65538)) {
   amtX = -1.0F;
  } else if (mgr.isButtonDown(65539)) {
   amtX = 1.0F;
  }

  Body camera = this.getCamera();
  if (amtX != 0.0F) {
   PerspectiveCamera perspective = camera.getParent2();
   // Distance for this tick: with a moveSpeed of 200 and i = 16 ms, d = 3.2.
   float d = this.moveSpeed * (float)i / 1000.0F;
   float z = camera.getSpan();
   // amtY stays zero, so only the horizontal offset moves the camera; the span is passed so the
   // perspective can size both offsets.
   camera.moveBy(perspective.horizontalOffset(amtX * d, z), perspective.verticalOffset(amtY * d, z), 0.0F);
  }

  float amtTurn = 0.0F;
  // Button 65536 takes precedence and turns by +1; 65537 alone turns by -1.
  if (!mgr.isButtonDown(65536)) {
   if (mgr.isButtonDown(65537)) {
    amtTurn = -1.0F;
   } else {
    amtTurn = 0.0F;
   }
  } else {
   amtTurn = 1.0F;
  }

  if (amtTurn != 0.0F) {
   float span = camera.getInnerWidth();
   float tt = span * this.turnSpeed;
   // For example, a width of 10, a turnSpeed of 0.5 and i = 20 ms give a delta of 0.1 per tick,
   // multiplied by the sign.
   float delta = amtTurn * tt * (float)i / 1000.0F;
   this.turnBy(delta, mgr.currentTimeMillis());
  }

 }

 @Override
 protected void onEvent(int i) {
  super.onEvent(i);
  // Without an owner there is no camera, so nothing runs.
  if (this.getOwner4() != null) {
   // Queued operations are flushed before motion so that held-button movement applies on top of
   // them.
   this.applyPending(i);
   if (this.isActive2()) {
    this.updateMotion(i);
   }
  }

 }

 protected final Board getOwner4() {
  return this.owner6;
 }

 protected final MissionBase getOwnerView() {
  // This is an unchecked cast; getCamera relies on it.
  return (MissionBase)this.owner6;
 }

 private void applyPending(int i) {
  if (this.pendingCount > 0) {
   InputHandler handler = this.getSelection();
   if (this.pendingCount == 2) {
    this.applyPair(i, this.pendingOps[0], this.pendingOps[1]);
   } else if (this.pendingCount == 1) {
    if (handler != null) {
     PendingOp op = this.pendingOps[0];
     throw null;
    }

    this.applyOp(this.pendingOps[0]);
   }

   // Resetting the count after dispatch keeps queued operations from being replayed on the next
   // tick.
   this.pendingCount = 0;
  }

 }

 private void applyOp(PendingOp op) {
  throw null;
 }

 private void applyPair(int i, PendingOp first, PendingOp second) {
  throw null;
 }

 protected final InputHandler getSelection() {
  return this.selection;
 }

 private void turnBy(float angle, long ts) {
  throw null;
 }
}
