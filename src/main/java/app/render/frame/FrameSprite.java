package app.render.frame;

import app.render.geom.Bounds;
import app.render.transform.Transform;
import app.scene.LayoutNode;
import app.scene.SceneBase;
import app.scroll.AppNode;
import app.scroll.RenderContext;
import app.scroll.Renderable;

/**
 * A node that shows a frame of an image, scaled, with its anchor point (a fraction of its size)
 * at the node's origin. Its render node is an image node of its host: it holds the image and the
 * scaled bounds, and draws it.
 */
public class FrameSprite extends LayoutNode implements Renderable {
    public FrameSprite(SceneBase host, int kind) {
        super(host, kind);
        setRenderNode(((AppNode) host).getImage());
    }

    /** Shows frame index of frame at its own size. */
    public void setFrame(Frame frame, int index, float scale, float anchorX, float anchorY) {
        place(frame, frame.getWidth(), frame.getHeight(), index, scale, anchorX, anchorY);
    }

    /**
     * Shows frame index of frame in a width by height box. A frame that is an image (loaded or
     * made) has the one cell and is drawn whole; a frame that holds no pixels of its own draws
     * nothing.
     */
    protected final void place(Frame frame, int width, int height, int index, float scale, float anchorX, float anchorY) {
        float w = width * scale;
        float h = height * scale;
        float left = -anchorX * w;
        float top = -anchorY * h;
        ((BoxNode) renderNode).setImage(frame instanceof Image ? (Image) frame : null, 0, 0, frame.getWidth(), frame.getHeight(), 0,
                left, top, w, h, 0, 0);
        renderNode.setBounds(new Bounds(left, top, left + w, top + h));
        refresh();
    }

    @Override
    public void draw(RenderContext context, Transform transform, int level) {
        renderNode.draw(context, transform, level);
    }
}
