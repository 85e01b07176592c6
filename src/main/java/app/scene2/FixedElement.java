/*
 * FixedElement is a layout node always built with code 504.
 */
package app.scene2;

import app.scene.LayoutNode;

public abstract class FixedElement extends LayoutNode {
  protected FixedElement(final BaseElement engine, final int channel) {
    super(engine, 504, channel);
  }
}
