package app.draw.path;

import app.scene3.SessionEngine;
import app.scene3.GameBoardView;
import app.util.IntList;

/**
 * An editor panel that holds items on cells. Its selection lists the cells of its items, and its
 * items are shown at the panel's item scale.
 */
public abstract class ShapeNode extends StateBoundNode {
 private final IntList selection = new IntList(0, 8);
 private float itemScale = 1.0F;
 private GameBoardView view;

 public ShapeNode(SessionEngine context, int type, int flags, ShapeState state) {
  super(context, type, flags, state);
 }

 /**
  * Records the cell of payload dropped at x, y.
  */
 public void onDrop(Object source, int x, int y, Object payload) {
  this.selection.add(x, y);
 }

 protected void attachChild(GameBoardView child) {
  this.view = child;
 }

 protected final void setView(GameBoardView view) {
  this.view = view;
 }

 public final GameBoardView getView() {
  return this.view;
 }

 /**
  * @return the index of cell x, y in the selection, or -1
  */
 protected final int findChildAt(int x, int y) {
  for (int i = 0; i < this.selection.size(); i++) {
   if (this.selection.xAt(i) == x && this.selection.yAt(i) == y) {
    return i;
   }
  }
  return -1;
 }

 protected final IntList getSelection() {
  return this.selection;
 }

 protected void unregisterSelection() {
  this.selection.clear();
 }

 public final float getItemScale() {
  return this.itemScale;
 }

 protected final void setItemScale(float scale) {
  this.itemScale = scale;
 }
}
