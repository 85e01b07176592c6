/*
 * Line batch that adds helpers for flat 2D segments, each drawn at z = 0.
 */
package app.render.quad;

import app.morph.BaseRenderer;
import app.morph.LineBatch;

public class RectOutline extends LineBatch
{
    public final void line(final float x1, final float y1, final float x2, final float y2) {
        this.addLine(x1, y1, 0.0f, x2, y2, 0.0f);
    }

    /**
     * Adds four separate segments, eight endpoints in all, going around min-y edge, max-x edge,
     * max-y edge, then back to the start. Each corner is repeated by the two segments that meet
     * there.
     */
    public final void rect(final float minx, final float miny, final float maxx, final float maxy) {
        this.line(minx, miny, maxx, miny);
        this.line(maxx, miny, maxx, maxy);
        this.line(maxx, maxy, minx, maxy);
        this.line(minx, maxy, minx, miny);
    }

    @Override
    public Object copy() {
        return new RectOutline(this);
    }

    public RectOutline(final BaseRenderer renderer, final int typeCode, final int flags) {
        super(renderer, flags);
        // The same flags go both to the LineBatch constructor and to addFlags, and the type code
        // becomes the mode.
        this.addFlags(flags);
        this.setMode(typeCode);
    }

    public RectOutline(final RectOutline original) {
        super(original);
    }
    
}
