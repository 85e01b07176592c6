package app.render.frame;

import app.render.geom.Bounds;
import app.scene.LayoutNode;
import app.scene.SceneBase;

/**
 * A node that shows one frame of an image, scaled, with its anchor point (a fraction of its size)
 * at the node's origin. Its render node takes the frame index and the scaled bounds.
 */
public class FrameSprite extends LayoutNode {
    public FrameSprite(SceneBase host, int kind) {
        super(host, kind);
        setRenderNode(createRenderNode());
    }

    /** Shows frame index of frame at its own size. */
    public void setFrame(Frame frame, int index, float scale, float anchorX, float anchorY) {
        place(frame, frame.getWidth(), frame.getHeight(), index, scale, anchorX, anchorY);
    }

    /** Shows frame index of frame in a width by height box. */
    protected final void place(Frame frame, int width, int height, int index, float scale, float anchorX, float anchorY) {
        float w = width * scale;
        float h = height * scale;
        float left = -anchorX * w;
        float top = -anchorY * h;
        renderNode.setFrameIndex(index);
        renderNode.setBounds(new Bounds(left, top, left + w, top + h));
        refresh();
    }
}
