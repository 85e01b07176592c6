package app.scene2;

import app.game.engine.action.Action;
import app.render.frame.FrameGroup;

/**
 * A node that shows a counter.
 */
public interface CounterHost {
  /** The counter's frames are let go; action is the one that released them, or null. */
  void onRelease(FrameGroup frameGroup, Action action);
}
