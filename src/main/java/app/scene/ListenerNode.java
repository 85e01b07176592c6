/*
 * A layout node that passes its bounds to an attached RenderView. Each bounds update resets the
 * viewport from them, and getView returns that same view.
 */
package app.scene;

import app.render.geom.Bounds;
import app.scroll.HasView;
import app.scroll.RenderView;

public class ListenerNode extends LayoutNode implements HasView {
    RenderView listener;

    /**
     * Uses kind 21 with no child slots, the same type SceneBase.createObject builds for 21.
     */
    public ListenerNode(SceneBase owner) {
        this(owner, 21, 0);
    }

    public ListenerNode(SceneBase owner, int id, int nc) {
        super(owner, id, nc);
    }

    @Override
    protected void onBoundsUpdated(Bounds r) {
        if (listener != null) {
            // The int casts truncate toward zero. For example, a width of 10.9 becomes 10. Without
            // a listener, bounds updates are ignored.
            listener.setViewportRect((int) r.minX, (int) r.minY, (int) r.getWidth(), (int) r.getHeight());
        }
    }

    @Override
    public final RenderView getView() {
        return listener;
    }

    public final void setListener(RenderView observer) {
        listener = observer;
    }
}
