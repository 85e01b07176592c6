/*
 * Carries the shared editor into panel construction; copies refer to the same editor.
 */
package app.draw.path;

import app.scene2.SceneArgs;

public class ShapeState extends SceneArgs {
 public final SceneOverlayEditor state;

 public ShapeState(SceneOverlayEditor state) {
  this.state = state;
 }

 @Override
 public Object copy() {
  return new ShapeState(this);
 }

 public ShapeState(ShapeState copy) {
  super(copy);
  this.state = copy.state;
 }
}
