/*
 * Text block whose laid-out glyphs are drawn once into a QuadBuffer and then replayed from it.
 * setRenderer attaches the font's metrics texture to the buffer and keeps the buffer's mode equal
 * to the character count scaled by the renderer's spacing factor. Layout sets the rebuild bit.
 * draw captures the text through the buffer as a pipeline when that bit is set or the font texture
 * has changed, and then draws the buffer with the parent transform. Visibility and filtering
 * toggle whether the buffer is attached.
 */
package app.render.quad;

import app.morph.BaseNode;
import app.morph.BaseRenderer;
import app.morph.NodeHolder;
import app.morph.Renderer3D;
import app.render.frame.FrameFace;
import app.gfx.frame.DrawPipeline;
import app.render.frame.TextBlock;
import app.render.geom.Bounds;
import app.render.transform.Transform;
import app.render.transform.Transforms;
import app.scene.Board;
import app.scene.LayoutNode;
import app.scroll.RenderContext;
import app.text.layout.BitmapFont;
import app.text.layout.TextRenderer;

public class FitNode extends TextBlock implements NodeHolder
{
    private QuadBuffer fill;

    @Override
    public final BaseNode getNode() {
        return this.fill;
    }

    /**
     * Matches only when the superclass matches and the other node is a NodeHolder that
     * BaseNode.areEquivalent judges equal to this one; any node that is not a NodeHolder is
     * rejected.
     */
    @Override
    public boolean contains(final LayoutNode node) {
        if (!super.contains(node)) {
            return false;
        }
        if (node instanceof NodeHolder) {
            if (!BaseNode.areEquivalent(this, (NodeHolder)node)) {
                return false;
            }
        }
        else {
            return false;
        }
        return true;
    }
    
    @Override
    public void setRenderer(final TextRenderer renderer) {
        super.setRenderer(renderer);
        if (renderer != null) {
            final BitmapFont font = (BitmapFont)this.renderer.getStyle();
            final FrameFace tx = font.getMetrics();
            if (tx != null) {
                this.fill.attach(tx);
            }
            // Custom widths make the buffer invalidate its normals.
            if (renderer.hasCustomWidths()) {
                this.fill.invalidateNormals();
            }
        }
        // Runs even when the renderer is null, in which case the mode falls back to the plain
        // character count.
        this.syncFill();
    }
    
    @Override
    public void setFilter(final Board f) {
        super.setFilter(f);
        // When a filter is set, the buffer is attached only if flag 1024 is also set; clearing the
        // filter always detaches it.
        this.fill.setAttached(f != null && this.hasFlag(1024));
    }
    
    @Override
    public void setVisible(final boolean active) {
        super.setVisible(active);
        this.fill.setAttached(active);
    }
    
    /**
     * Keeps the buffer mode in step with the text size. For example, 12 characters with a spacing
     * factor of 6 give mode 72. setMode is called only when the value actually differs.
     */
    protected void syncFill() {
        int i = this.getCharCount();
        if (this.renderer != null) {
            i *= this.renderer.getSpacingFactor();
        }
        if (i != this.fill.getMode()) {
            this.fill.setMode(i);
        }
    }
    
    @Override
    protected void allocateChars(final int numChars) {
        super.allocateChars(numChars);
        this.syncFill();
    }

    @Override
    protected Bounds layoutGlyphs(final Bounds parentInnerRect, final Bounds boundingRect) {
        final Bounds result = super.layoutGlyphs(parentInnerRect, boundingRect);
        // A new layout marks the cached glyph quads for a rebuild on the next draw.
        this.setFlags(3, 2);
        return result;
    }
    
    @Override
    public void draw(final RenderContext rc, final Transform parentWorldTransform, final int level) {
        // Nothing at all is drawn until glyph indices exist.
        if (this.glyphIndices != null) {
            final Renderer3D r3 = (Renderer3D)rc;
            final BitmapFont font = (BitmapFont)this.renderer.getStyle();
            final FrameFace tx = font.getMetrics();
            boolean update = this.testFlags(3, 2);
            // A font texture that differs from the buffer's current one is attached, and this
            // forces a rebuild even without the flag.
            if (this.fill.getRenderable() != tx) {
                this.fill.attach(tx);
                update = true;
            }
            if (update) {
                this.clearFlags(3, 2);
                final DrawPipeline prev = r3.getPipeline();
                r3.setPipeline(this.fill);
                this.fill.markDirty();
                // The glyphs are captured in local space at level 255; the real transform and
                // level are applied only when the buffer itself is drawn below.
                super.draw(r3, Transforms.IDENTITY, 255);
                r3.setPipeline(prev);
                if (!this.testFlags(4, 4)) {
                    this.fill.flipY(this.getAppearance().getAlpha());
                }
            }
            r3.setLayer(this.getLayerId(), level);
            this.fill.draw(r3, parentWorldTransform, level);
        }
    }

    @Override
    public Object copy() {
        return new FitNode(this);
    }
    
    @Override
    protected void onRelease() {
        super.onRelease();
        if (this.fill != null) {
            this.fill.release();
        }
    }
    
    public FitNode(final BaseRenderer owner, final int style, final int renderableKind, final int attributes) {
        super(owner, style, renderableKind, attributes);
        // Bit 2 makes the first draw build the cache; bit 8 is set alongside it.
        this.setFlags(3, 8 | 2);
        this.fill = owner.createSampler(0, VertexFlags.flagsWithOffset(attributes, true));
        this.fill.setContent(owner.prepareBuffer(attributes));
    }
    
    public FitNode(final FitNode original) {
        super(original);
        this.fill = (QuadBuffer)original.fill.copy();
    }
}
