/*
 * A layout node set up like BaseShape but clipping to three quarters of its bounds' size, and
 * passing begin on to a release listener when one is held.
 */
package app.scene2;

import app.pool.Recyclable;
import app.pool.ReleaseListener;
import app.render.geom.Bounds;
import app.scene.LayoutNode;
import app.control.SceneController;

public class HighlightShape extends LayoutNode {
    private ReleaseListener highlight;
    public HighlightShape(final BaseElement baseElement, final int n, final int n2) {
        super(baseElement, n, n2);
        this.setFlags(2, 260);
        final SceneController controller = this.getController();
        controller.setMaskEnabled(-2147483647, false);
        controller.setMask(15359);
    }
    @Override
    protected Bounds createClipBounds(final Bounds bounds, final Bounds bounds2) {
        bounds2.set(bounds);
        bounds2.size = bounds.scaledSize(0.75f);
        return bounds2;
    }
    /** How many pointers the shape follows at once. */
    protected int getMaxPointers() {
        return 1;
    }
    @Override
    public void begin(final Recyclable recyclable) {
        // With no listener held, begin does nothing.
        if (this.highlight != null) {
            this.highlight.onRelease(recyclable);
        }
    }
}
