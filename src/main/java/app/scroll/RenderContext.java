package app.scroll;

import app.dialog.Dialog;
import app.render.frame.Frame;
import app.render.frame.FrameFace;
import app.render.paint.Paint;
import app.render.math.Vector3;
import app.scene.LayoutNode;

/**
 * A target that nodes draw into. A pick walks the same tree: accepts decides which nodes may be
 * reported and reportHit keeps the nearest one.
 */
public abstract class RenderContext extends Dialog {
    private LayoutNode hitNode;
    private float hitDistance = Float.MAX_VALUE;
    private final Vector3 hitPoint = new Vector3();
    private int layer;
    private int layerFlags;
    private int color = 0xFFFFFFFF;
    private int blendMode;
    private Frame input;
    private Object target;
    private Paint paint;

    public boolean accepts(LayoutNode node) {
        return node.isVisible();
    }

    public void reportHit(LayoutNode node, Vector3 at, float distance, int flags) {
        if (distance < hitDistance) {
            hitNode = node;
            hitDistance = distance;
            hitPoint.set(at);
        }
    }

    public final LayoutNode getHitNode() {
        return hitNode;
    }

    public void clearHit() {
        hitNode = null;
        hitDistance = Float.MAX_VALUE;
    }

    /** The layer the next draws go to, with the node's level or flags. */
    public void setLayer(int layer, int flags) {
        this.layer = layer;
        this.layerFlags = flags;
    }

    /** The colour and blend mode the next draws use. */
    public void setColor(int color, int blendMode) {
        this.color = color;
        this.blendMode = blendMode;
    }

    public final int getColor() {
        return color;
    }

    /** A styled run's attribute: the ARGB colour of the next glyphs. */
    public void setAttr(int argb) {
        color = argb;
    }

    /** Draws the w by h cell at x, y of a glyph sheet at dstX, dstY less the pivot, unscaled. */
    public void drawGlyph(FrameFace face, float x, float y, float w, float h, int anchor, float dstX, float dstY,
            float pivotX, float pivotY) {
        drawGlyphScaled(face, x, y, w, h, anchor, dstX, dstY, w, h, pivotX, pivotY);
    }

    /**
     * Draws the cell stretched to dstW by dstH into the input frame's pixels: the sheet's alpha is
     * the coverage of the current colour.
     */
    public void drawGlyphScaled(FrameFace face, float x, float y, float w, float h, int anchor, float dstX,
            float dstY, float dstW, float dstH, float pivotX, float pivotY) {
        int[] src = face.getPixels();
        int[] dst = input == null ? null : input.getPixels();
        if (src == null || dst == null || dstW <= 0 || dstH <= 0) {
            return;
        }
        int x0 = (int) (dstX - pivotX);
        int y0 = (int) (dstY - pivotY);
        for (int j = 0; j < (int) dstH; ++j) {
            int ty = y0 + j;
            int sy = (int) (y + j * h / dstH);
            if (ty < 0 || ty >= input.height || sy < 0 || sy >= face.height) continue;
            for (int i = 0; i < (int) dstW; ++i) {
                int tx = x0 + i;
                int sx = (int) (x + i * w / dstW);
                if (tx < 0 || tx >= input.width || sx < 0 || sx >= face.width) continue;
                int a = (src[sy * face.width + sx] >>> 24) * (color >>> 24) / 255;
                if (a != 0) dst[ty * input.width + tx] = a << 24 | color & 0xFFFFFF;
            }
        }
    }

    /** Fills the whole target with argb: here the input frame's pixels. */
    public void fill(int argb) {
        int[] px = input == null ? null : input.getPixels();
        if (px != null) {
            java.util.Arrays.fill(px, argb);
        }
    }

    /** Clears the target to argb; mask selects what (bit 1 a 2D view, bit 2 a 3D one). */
    public void clearTarget(int argb, int mask) {
        if (mask != 0) {
            fill(argb);
        }
    }

    /** The frame to draw and the object it is drawn onto (a Canvas for views), until flush. */
    public void setInput(Frame frame, Object target) {
        this.input = frame;
        this.target = target;
    }

    public final Frame getInput() {
        return input;
    }

    public final Object getTarget() {
        return target;
    }

    /** Ends the frame: the input and target are let go and the clip paint is dropped. */
    public void flush() {
        input = null;
        target = null;
        paint = null;
    }

    /** The paint (clip) the next draws go through; null draws unclipped. */
    public void applyPaint(Paint paint) {
        this.paint = paint;
    }

    public final Paint getPaint() {
        return paint;
    }
}
