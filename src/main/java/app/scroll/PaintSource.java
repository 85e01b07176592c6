/*
 * Supplies the layout node that serves as a display frame.
 */
package app.scroll;

import app.scene.LayoutNode;

public interface PaintSource {
   LayoutNode getDisplayFrame();
}
