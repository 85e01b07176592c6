package app.draw.path;

import app.scene.LayoutNode;
import app.scene2.BaseElement;
import app.scene2.ElementParams;
import app.scene2.ListMenu;
import app.scene2.SelectableElement;
import app.scene3.BaseScene2;
import app.scene3.SessionEngine;
import app.text.layout.TextRenderer;
import app.ui.text.TextLabel;

public abstract class StateBoundNode extends BaseScene2 {
 /**
  * -2 marks that no index was saved.
  */
 private int savedIndex = -2;
 private final SceneOverlayEditor state;

 public StateBoundNode(SessionEngine context, int type, int flags, ShapeState state) {
  super(context, type, flags, state);
  this.state = state.state;
 }

 public void setSavedIndex(int index) {
  this.savedIndex = index;
 }

 protected int getSavedIndex() {
  return this.savedIndex;
 }

 protected final SceneOverlayEditor getState() {
  return this.state;
 }

 /**
  * The context the editor panels are built in.
  */
 protected final SessionEngine getScene() {
  return (SessionEngine)this.getSceneHost();
 }

 protected final BaseElement getBaseElement() {
  return this.getSceneHost();
 }

 protected final TextRenderer getTextRenderer() {
  return this.getSceneHost().getHandle(0);
 }

 protected final TextRenderer getMenuRenderer() {
  return this.getSceneHost().getHandle(9);
 }

 /**
  * Reserves room for count rows.
  */
 protected final void setMaxLayers(int count) {
  this.initChildren(0, count, count);
 }

 /**
  * The view the panel shows, built on first use.
  */
 protected final LayoutNode getActiveNode() {
  return this.newSceneView();
 }

 /**
  * Lays the panel out again after its rows changed.
  */
 public final void refreshLayout() {
  this.refresh();
 }

 protected final ListMenu createMenu() {
  return this.findTarget();
 }

 /**
  * A control of the panel showing label, such as a slider over a range or a choice of texts.
  */
 protected final SelectableElement createControl(TextLabel label) {
  return this.createChildScene(1, new ElementParams(label, this.getTextRenderer()));
 }

 @Override
 protected void doClose() {
  super.doClose();
  SceneOverlayEditor state = this.getState();
  // On exit, the saved level is restored only when no new items were made and it differs from the
  // pending level.
  if (state.countNewItems() == 0) {
   int saved = this.getSavedIndex();
   if (saved != -2 && saved != state.getPendingLevel()) {
    state.setActiveLevel(saved);
   }
  }

 }
}
