package app.draw.path;

import app.scene3.BaseScene2;
import app.scene3.Context2;

public abstract class StateBoundNode extends BaseScene2 {
 /**
  * -2 marks that no index was saved.
  */
 private int savedIndex = -2;
 private final SceneOverlayEditor state;

 public StateBoundNode(Context2 context, int type, int flags, ShapeState state) {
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

 @Override
 protected void onBeforeExit() {
  super.onBeforeExit();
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
