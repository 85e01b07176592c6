/*
 * Reference-counted primitive that draws through an optional child sprite built from a layer style
 * source. setSource swaps the retained source and creates the child as a light on the owner
 * renderer. That light uses one mesh base, created on first use and then shared by all instances.
 * A flag word holds selectable bit 1 and locked bit 2. Rendering passes the flags to the layer,
 * and bounds changes go to the child only.
 */
package app.layer.shapes;

import app.util.bits.BitUtil;
import app.morph.BaseRenderer;
import app.morph.Renderer3D;
import app.morph.Sprite;
import app.ref.RefCounted;
import app.ref.RefHelper;
import app.render.ColorUtil;
import app.render.frame.LayerStyle;
import app.render.transform.Transform;
import app.scene.node3d.state.BaseMesh3D;
import app.scroll.Primitive;
import app.scroll.RenderContext;
import app.scroll.Renderable;
import app.support.ObjectCopy;
import entity.loader.ObjectEntityLoader;

import java.io.DataInput;
import java.io.IOException;

public class ZoneFeature
        extends Primitive
        implements Renderable, RefCounted {

    /**
     * Created lazily by the first setSource call with a non-null source, then initialized and
     * registered once and reused by every instance.
     */
    private static BaseMesh3D sharedBase;

    private byte refCount;
    private int flags;
    private LayerStyle source;
    private int originX = 0;
    private int originY = 0;
    private Sprite child;

    public ZoneFeature(BaseRenderer renderer) {
        super(renderer, 0x19d, 0, 0);
    }

    protected ZoneFeature(ZoneFeature original) {
        super(original);
        // The source is shared, while the child sprite is copied; the reference count is copied as
        // it stands.
        this.refCount = original.refCount;
        this.flags = original.flags;
        this.source = original.source;
        this.originX = original.originX;
        this.originY = original.originY;
        this.child = (Sprite) ObjectCopy.copyOf(original.child);
    }

    public void setLocked(boolean locked) {
        this.flags = BitUtil.setBit(this.flags, 2, locked);
    }

    public void setSource(LayerStyle newSource) {
        this.source = (LayerStyle) RefHelper.swapRef(this, newSource, this.source);
        Sprite result;
        // A null source leaves no child, so later setBounds calls do nothing and renderTo only
        // sets the layer.
        if (newSource == null) {
            result = null;
        } else {
            BaseRenderer parentRenderer = (BaseRenderer) this.getOwner();
            if (sharedBase == null) {
                sharedBase = (BaseMesh3D) parentRenderer.createNode(0x19c);
                sharedBase.getOrCreateMaterial().initialize();
                parentRenderer.registerBuffer(sharedBase);
            }
            result = parentRenderer.createLight(false, newSource, sharedBase);
        }
        this.child = result;
    }

    public void setOrigin(int x, int y) {
        this.originX = x;
        this.originY = y;
    }

    @Override
    public final void releaseRef(Object owner) {
        --this.refCount;
    }

    @Override
    public final int retain() {
        return ++this.refCount;
    }

    @Override
    public final void retainRef(Object owner) {
        ++this.refCount;
    }

    @Override
    public Object copy() {
        return new ZoneFeature(this);
    }

    @Override
    public void renderTo(RenderContext context, Transform transform, int pass) {
        Renderer3D local = (Renderer3D) context;
        Sprite c = this.child;
        // A selectable zone without a child adds bit 0 to the flags passed to the layer; the
        // stored flag word is unchanged.
        int renderFlags = this.flags;
        if (c == null && this.isSelectable()) {
            renderFlags |= 1;
        }
        local.setLayer(this.getCategory(), renderFlags);
        if (c != null) {
            c.setScale(local.getViewWidth(), local.getViewHeight());
            c.draw(local, transform, pass);
        }
    }

    @Override
    public void readFrom(DataInput in, ObjectEntityLoader loader) throws IOException {
        super.readFrom(in, loader);
        loader.readEntry(0x19d, this, in);
    }

    @Override
    public boolean applyValues(int key, float[] values) {
        boolean consumed = super.applyValues(key, values);
        // Key 0x14 is handled only when the super class did not consume it. Width and height
        // default to the source size; given four values, each is clamped into 0 to that size. E.g.
        // a 64 by 32 source with values {5, 6, 100, 10} gives bounds 5, 6, 64, 10. A source must
        // be set, since its size is always read.
        if (!consumed && key == 0x14) {
            int x = (int) values[0];
            int y = (int) values[1];
            int w = this.source.getWidth();
            int h = this.source.getHeight();
            if (values.length == 4) {
                w = ColorUtil.clamp((int) values[2], 0, w);
                h = ColorUtil.clamp((int) values[3], 0, h);
            }
            this.setBounds(x, y, w, h);
            consumed = true;
        }
        return consumed;
    }

    /** Property 0 is the flag word (bit 1 selectable, bit 2 locked), as a loader reads it. */
    public void setInt(int key, int value) {
        // Key 0 replaces the whole flag word; other keys are ignored.
        if (key == 0) {
            this.flags = value;
        }
    }

    public final boolean isSelectable() {
        return BitUtil.testBit(this.flags, 1);
    }

    public void setSelectable(boolean value) {
        this.flags = BitUtil.setBit(this.flags, 1, value);
    }

    public void setBounds(int x, int y, int w, int h) {
        Sprite c = this.child;
        if (c != null) {
            c.setBounds(x, y, w, h);
        }
    }
}
