package app.engine.core;

import app.draw.path.PropertyNode;
import app.dialog.Dialog;
import app.scene2.AbstractScene;

/**
 * The running game as its scenes see it: the dialog and layout in front, the helper scene, and
 * the command queue.
 */
public interface GameContext {
  Dialog getActiveDialog();

  PropertyNode getActiveLayout();

  AbstractScene getHelper();

  boolean isBusy();

  void pushCommand(Command command);

  void switchTo(AbstractScene scene);
}
