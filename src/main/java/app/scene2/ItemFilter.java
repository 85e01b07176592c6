/*
 * Contract for a filter that acts on a layout node and tests an integer value.
 */
package app.scene2;

import app.scene.LayoutNode;

public interface ItemFilter {
    int applyTo(final LayoutNode p0, final int p1);
    boolean matches(final int p0);
}
