package app.dialog;

import app.entity2.LabeledEntity;
import app.math.geom.ViewState;
import app.morph.RenderPass;
import app.touch.gesture.render.RenderState;

/**
 * Base of the app, its cores and its drawing contexts: a labeled entity with flags and a
 * lifecycle. The lifecycle hooks do nothing here; the layout rectangle is the screen area the
 * object lays out on, set by setLayoutRect and read back by copyViewState.
 */
public abstract class Dialog extends LabeledEntity {
    /** Flag word 1 bit that turns the on-screen hints off. */
    private static final int HINTS_OFF = 1;

    private final RenderState layoutRect = new RenderState();

    protected Dialog() {
        super(0);
    }

    public void onRenderPass(RenderPass pass) {
    }

    /** Keeps the corner of the layout rectangle and takes the new size. */
    public void onResize(int width, int height) {
        layoutRect.setBounds(layoutRect.x, layoutRect.y, width, height);
    }

    public void onIdle() {
    }

    public void onRefresh() {
    }

    /** Returns true when the command was handled. */
    public boolean handleCommand(String command) {
        return false;
    }

    public void update(int time) {
    }

    /** Releases what the object holds; by default that disposes it. */
    public void destroy() {
        dispose();
    }

    protected int getPriority() {
        return 0;
    }

    /** Clears the given state bits of flag word 0. */
    public void resetState(int bits) {
        clearFlag(bits);
    }

    public boolean isHintsEnabled() {
        return !isFlagSet(1, HINTS_OFF);
    }

    public void setLayoutRect(RenderState rect) {
        layoutRect.copyFrom(rect);
    }

    /** Writes the layout rectangle's size and corner; zoom and angle are left as they are. */
    public void copyViewState(ViewState out) {
        out.width = layoutRect.width;
        out.height = layoutRect.height;
        out.originX = layoutRect.x;
        out.originY = layoutRect.y;
    }
}
