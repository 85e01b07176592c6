package app.render.frame;

/**
 * Binds a region of a frame. A binding may be nested in a parent frame; release() unbinds it.
 */
public class FrameBinding {
    private final FrameBinding parent;
    private boolean bound;

    public FrameBinding(FrameBinding parent) {
        this.parent = parent;
        this.bound = true;
    }

    public boolean isBound() {
        return bound;
    }

    public FrameBinding getParentFrame() {
        return parent;
    }

    public void release() {
        bound = false;
    }
}
