/*
 * Builds the 2D drawing children of a scene node (rects, lines, text blocks, sprites, 2D animation
 * players, markers, polylines) by numeric opcode in createChild. Most kinds go to the host
 * together with a flags Integer read from the node's property bag. Those appFlags keys are first
 * registered as zero and then overwritten by setFlags while properties are initialised. The obtain
 * methods OR the stored value into their flags when bit 512 is set. A slot table maps channel
 * numbers to FontManager ids: bindChannel fills it, and getHandle and flushAll read it.
 * composeBlend attaches keyed animation effects to the drawables of a layout node.
 */
package app.scroll;

import app.animation.curve.BaseAnimNode;
import app.animation.curve.CurveBase;
import app.animation.curve.KeyedEffect;
import app.draw.path.PolylineNode;
import app.draw.path.SquareMarker;
import app.engine.core.AppBase;
import app.morph.BaseRenderer;
import app.morph.Body;
import app.render.frame.FrameGroup;
import app.render.frame.ImageRegion;
import app.render.frame.ImageSource;
import app.render.frame.ImageSprite;
import app.render.frame.LineShape;
import app.render.frame.RectShape;
import app.render.frame.TextBlock;
import app.scene.Board;
import app.scene.LayoutNode;
import app.scene.SceneBase;
import app.text.layout.FontManager;
import app.text.layout.TextRenderer;
import app.util.Itemset;
import app.input.InputSource;
import property.bag.PropertyBag;

public abstract class AppNode extends SceneBase {

    /**
     * Shared zero value that registerAttributes stores under every appFlags key before setFlags
     * replaces it.
     */
    protected static final Integer DEFAULT_FLAGS = new Integer(0);
    /**
     * Slot table of Integer ids handed out by the painter, indexed by the slot given to
     * bindChannel; a null entry is an unbound slot. releaseFlags sets it to null, so the slot
     * methods must not run after release.
     */
    private Itemset handles;
    private final InputSource inputManager;
    private float lineWidth;

    public AppNode(AppBase parent, AppContainer base, RenderView listener) {
        super(parent, base);
        // Copied into every rect and line when createChild builds them, so it only affects shapes
        // made afterwards.
        this.lineWidth = 3.0f;
        this.handles = new Itemset(16, 16);
        this.inputManager = parent.getInputManager();
        setListener(listener);
    }

    /** The container the node draws into: the root node of its renderer. */
    public AppContainer getRenderer() {
        return getSceneHost();
    }

    /** The 3D scene graph the node's primitives are made in: its container, seen as one. */
    public final BaseRenderer getRoot() {
        return (BaseRenderer) getRenderer();
    }

    /**
     * Picks the flags object passed to the host: a null payload means the property bag value under
     * key, an array means its element at index, and anything else is cast to Integer. Every caller
     * passes index 0.
     */
    private Integer resolveFlags(Object payload, int index, String key) {
        if (payload == null) {
            return (Integer) getProperties().getRaw(key);
        }
        if (payload instanceof Object[]) {
            return (Integer) ((Object[]) payload)[index];
        }
        return (Integer) payload;
    }

    /**
     * Bit 512 asks for the stored defaults to be merged in, e.g. flags 512 with a stored 13 gives
     * 525. A jobMask of 1 selects opcode 114, which goes through resolveFlags; any other jobMask
     * selects 115, whose params reach the host unchanged.
     */
    public final BaseAnimNode obtainAnimPlayer2D(int flags, int jobMask) {
        BaseAnimNode player;
        int combined = (flags & 512) != 0 ? flags | getProperties().getInt("appFlagsAnimPlayer2D") : flags;
        if (jobMask == 1) {
            player = (BaseAnimNode) createChildByCode(114, new Integer(combined));
        } else {
            player = (BaseAnimNode) createChildByCode(115, new Integer(combined));
        }
        return player;
    }

    @Override
    protected void releaseFlags() {
        super.releaseFlags();
        this.handles = null;
    }

    public ImageSprite getImage() {
        return (ImageSprite) getChildByCode(113);
    }

    /**
     * Uses the whole region, from frame 0 through region.getCount() frames.
     */
    public final ImageSprite addSprite(ImageSource source, ImageRegion region, float renderScale) {
        return addSpriteAt(source, region, 0, region.getCount(), renderScale);
    }

    /**
     * Gets a sprite through getImage (code 113), sets its region and returns that same sprite.
     */
    public final ImageSprite addSpriteAt(ImageSource source, ImageRegion region, int firstFrameInRegion, int count, float renderScale) {
        ImageSprite sprite = getImage();
        sprite.setRegion(source, region, firstFrameInRegion, count, renderScale);
        return sprite;
    }

    public ImageSprite addSpriteFor(FrameGroup frameGroup, float renderScale) {
        return addSprite(frameGroup.getImageSource(), frameGroup.getFirstFrame(), renderScale);
    }

    /**
     * Same 512 merge rule as obtainAnimPlayer2D, using appFlagsLine.
     */
    public LineShape obtainLine(int flags) {
        int combined = (flags & 512) != 0 ? flags | getProperties().getInt("appFlagsLine") : flags;
        return (LineShape) createChildByCode(116, new Integer(combined));
    }

    public RectShape getRectNode() {
        return (RectShape) getChildByCode(111);
    }

    public RectShape obtainRect(int flags) {
        int combined = (flags & 512) != 0 ? flags | getProperties().getInt("appFlagsRect") : flags;
        return (RectShape) createChildByCode(111, new Integer(combined));
    }

    public TextBlock getText() {
        return (TextBlock) getChildByCode(112);
    }

    /**
     * Grows the table to slot + 1 when needed and asks the painter for a new id only the first
     * time a slot is used. Later calls reuse that id, so putRun replaces the slot's attributes.
     * For example, slot 5 on a table of size 2 grows it to 6 and leaves slots 2 to 4 null.
     */
    public void bindChannel(int slot, TextRenderer attribs) {
        if (slot >= this.handles.size()) this.handles.setSize(slot + 1);
        Integer handle = (Integer) this.handles.get(slot);
        FontManager f = getPainter();
        if (handle == null) {
            handle = new Integer(f.nextId());
            this.handles.set(handle, slot);
        }
        f.putRun(handle, attribs);
    }

    public void resetFrame(LayoutNode parent, LayoutNode renderTarget) {
        // Only the parent's overlays are cleared here.
        parent.clearOverlays();
    }

    @Override
    protected Object createChild(int opCode, int flags, Object params) {
        RectShape rect;
        LineShape line;
        switch (opCode) {
            case 106:
                return new Body(this, opCode, flags, (Board) params);
            case 110:
            case 115:
                return this.host.create(opCode, flags, params);
            case 111:
                rect = (RectShape) this.host.create(opCode, flags, resolveFlags(params, 0, "appFlagsRect"));
                rect.setLineWidth(getLineWidth());
                return rect;
            case 112:
                return this.host.create(opCode, flags, resolveFlags(params, 0, "appFlagsText"));
            case 113:
                return this.host.create(opCode, flags, resolveFlags(params, 0, "appFlagsImage"));
            case 114:
                return this.host.create(opCode, flags, resolveFlags(params, 0, "appFlagsAnimPlayer2D"));
            case 116:
                line = (LineShape) this.host.create(opCode, flags, resolveFlags(params, 0, "appFlagsLine"));
                line.setLineWidth(getLineWidth());
                return line;
            case 117:
                return this.host.create(opCode, flags, resolveFlags(params, 0, "appFlagsTriangle2D"));
            case 118:
                return new SquareMarker(this, opCode, flags);
            case 119:
                return new PolylineNode(this, opCode, flags);
            default:
                return super.createChild(opCode, flags, params);
        }
    }

    public void paintTarget(LayoutNode r, Primitive drawable) {
        // The instanceof test is also false for null, so a missing effect is simply skipped.
        KeyedEffect effect = findNodeAt(r.getKind(), r.getVariant());
        if (effect instanceof KeyedEffect) {
            effect.attachIfReady(r, drawable);
        }
    }

    /**
     * Visits every slot once, skips unbound ones and applies each bound run's pending style.
     */
    public void flushAll() {
        int count = this.handles.size();
        for (int i = 0; i < count; i++) {
            if (this.handles.get(i) == null) continue;
            getHandle(i).getStyle().applyPending();
        }
    }

    /**
     * The slot must be below the table size, or the table lookup fails.
     */
    public final TextRenderer getHandle(int slot) {
        return getPainter().getCachedRun((Integer) this.handles.get(slot));
    }

    /**
     * Both bindChannel and getHandle use this painter, so the ids they share refer to the same
     * runs.
     */
    public final FontManager getPainter() {
        return getApp().getViewport();
    }

    public final float getLineWidth() {
        return this.lineWidth;
    }

    @Override
    protected void registerAttributes(PropertyBag state) {
        super.registerAttributes(state);
        Integer zero = DEFAULT_FLAGS;
        state.set("appFlagsAnimPlayer2D", zero);
        state.set("appFlagsLine", zero);
        state.set("appFlagsImage", zero);
        state.set("appFlagsRect", zero);
        state.set("appFlagsText", zero);
        state.set("appFlagsTriangle2D", zero);
    }

    /**
     * Identity hook; resolveNameDefault calls it with flags 2.
     */
    public String resolveName(int flags, String name) {
        return name;
    }

    public final String resolveNameDefault(String name) {
        return resolveName(2, name);
    }

    @Override
    protected void initProperties(PropertyBag state) {
        super.initProperties(state);
        initAttributes(state);
    }

    /**
     * Default alignment: horizontally centred, not vertically.
     */
    protected void initAttributes(PropertyBag state) {
        setFlags(state, true, false);
    }

    /**
     * hCentered sets bit 4 and vCentered sets bit 32, and bit 1 is always added. Anim players,
     * images, text and triangles also get bit 8. For (true, false), lines and rects get 5 and the
     * rest get 13; these are the same bit values Orientation tests.
     */
    protected void setFlags(PropertyBag state, boolean hCentered, boolean vCentered) {
        int combined = 0;
        if (hCentered) {
            combined = 0 | 4;
        }
        if (vCentered) {
            combined |= 32;
        }
        int trackingFlags = combined | 1;
        state.set("appFlagsAnimPlayer2D", new Integer(trackingFlags | 8));
        state.set("appFlagsLine", new Integer(trackingFlags));
        state.set("appFlagsImage", new Integer(trackingFlags | 8));
        state.set("appFlagsRect", new Integer(trackingFlags));
        state.set("appFlagsText", new Integer(trackingFlags | 8));
        state.set("appFlagsTriangle2D", new Integer(trackingFlags | 8));
    }

    public LayoutNode composeBlend(LayoutNode f, LayoutNode job) {
        // The effect is looked up by the kind and variant of f, and only an effect with keys does
        // anything.
        KeyedEffect effect = findNodeAt(f.getKind(), f.getVariant());
        LayoutNode result = job;
        if (effect != null) {
            CurveBase[] keys = effect.getKeys();
            if (keys != null) {
                int jobMask = effect.getKind();
                BaseAnimNode child = effect.findChild(this, keys[0].getStart(), jobMask);
                // Without an existing player, the keys go straight onto job when it is a non-empty
                // Primitive. Otherwise they go onto each non-empty entry of the list handed to
                // Orientation.applyToList.
                if (child == null) {
                    Primitive drawable;
                    if ((job instanceof Primitive) && !(drawable = (Primitive) job).isEmpty()) {
                        effect.attachWithKeys(f, drawable, keys);
                    } else {
                        Itemset filtered = new Itemset(8, 16);
                        Orientation.applyToList(job, filtered);
                        int n = filtered.size();
                        for (int i = 0; i < n; i++) {
                            drawable = (Primitive) filtered.get(i);
                            if (!drawable.isEmpty()) {
                                effect.attachWithKeys(f, drawable, keys);
                            }
                        }
                    }
                } else {
                    // wrap the animation player and the original node in a two-slot group
                    LayoutNode group = (Primitive) createNode(110, 2, 2, false);
                    group.setChildAt(0, child);
                    group.setChildAt(1, job);
                    result = group;
                    effect.attachWithKeys(f, child, keys);
                }
            }
        }
        // The redraw is requested even when no effect was found; the result is job unless a group
        // was built.
        f.requestRedraw();
        return result;
    }

    public final BaseAnimNode getAnimPlayer(int jobMask) {
        // The values setFlags writes never contain bit 512, so they pass through
        // obtainAnimPlayer2D unchanged.
        return obtainAnimPlayer2D(getProperties().getInt("appFlagsAnimPlayer2D"), jobMask);
    }
}
