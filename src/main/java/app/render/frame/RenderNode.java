package app.render.frame;

import app.render.clip.ClipProvider;
import app.render.geom.Bounds;
import app.render.geom.RenderSink;
import app.render.geometry.ClipRect;
import app.render.math.Vec3;
import app.render.math.Vector3;
import app.render.transform.Matrix4;
import app.render.transform.Transform;
import app.scene.Board;
import app.scene.LayoutNode;
import app.scroll.RenderContext;
import app.scroll.Renderable;
import app.text.layout.TextRenderer;
import app.ui.text.TextLabel;
import com.game.engine.view.shape.FrameElement;

/**
 * A layout node that draws itself. The layout hands it an area through setBounds and layoutInto
 * turns that area into the bounds of what it draws. It keeps the attribute words it was made
 * with (the type, the layer and, at index 4, the attributes), a colour per slot, the world
 * transform of its last layout and a position of its own.
 */
public class RenderNode extends LayoutNode implements ClipProvider, FrameElement, Renderable {
    /** Size of the box that content is fitted into; the line spacing sets the height. */
    public float boxWidth;
    public float boxHeight;

    private final int[] attributes = new int[5];
    private final int[] colors = { 0xFFFFFFFF, 0xFFFFFFFF, 0xFFFFFFFF, 0xFFFFFFFF };
    /** Until the layout gives an area it is a zero box, which text fills unwrapped. */
    private final Bounds area = new Bounds(0, 0, 0, 0);
    private final Bounds contentBounds = new Bounds();
    private final Vector3 offset = new Vector3();
    private final Vector3 scratch = new Vector3();
    private final Matrix4 local = new Matrix4();
    private Transform world;
    private ClipRect clip;
    private LayerStyle style;
    private Board filter;
    private int slot;

    public RenderNode() {
        this(null, 0, 0, 0);
    }

    public RenderNode(SceneGraphNode owner, int type, int layer, int attributes) {
        super(owner, type, layer);
        this.attributes[0] = type;
        this.attributes[1] = layer;
        this.attributes[4] = attributes;
    }

    /** The copy keeps attributes, colours, box, bounds and style; it starts with no board. */
    protected RenderNode(RenderNode other) {
        super(other);
        System.arraycopy(other.attributes, 0, attributes, 0, attributes.length);
        System.arraycopy(other.colors, 0, colors, 0, colors.length);
        boxWidth = other.boxWidth;
        boxHeight = other.boxHeight;
        area.set(other.area);
        contentBounds.set(other.contentBounds);
        offset.set(other.offset);
        style = other.style;
        slot = other.slot;
    }

    @Override
    public Object copy() {
        return new RenderNode(this);
    }

    public final int getAttribute(int index) {
        return attributes[index];
    }

    public final int getLayerId() {
        return attributes[1];
    }

    public final void enableFlags(int word, int bits) {
        setFlags(word, bits);
    }

    public final boolean testFlags(int word, int bits) {
        return hasFlags(word, bits);
    }

    /** Draws nothing: a plain render node only holds the bounds and transform of its layout node. */
    public void draw(RenderContext context, Transform transform, int level) {
    }

    /** A node can stand in for another of the same class on the same layer. */
    public boolean contains(LayoutNode node) {
        return node != null && node.getClass() == getClass() && ((RenderNode) node).getLayerId() == getLayerId();
    }

    /** Fits the content into the area; a plain node fills it. Null means nothing to draw. */
    protected Bounds layoutInto(Bounds areaBounds, Bounds outputBounds) {
        outputBounds.set(areaBounds);
        return outputBounds;
    }

    protected void invalidateLayout() {
        layoutInto(area, contentBounds);
        requestRedraw();
    }

    public void setBounds(Bounds bounds) {
        area.set(bounds);
        slot = 1;
        invalidateLayout();
    }

    public final Bounds getBounds() {
        return contentBounds;
    }

    /** Slot 0 means the layout left no area: the content bounds are emptied. */
    public void setSlot(int slot) {
        this.slot = slot;
        if (slot == 0)
            contentBounds.clear();
    }

    public final void setDimensions(int width, int height) {
        boxWidth = width;
        boxHeight = height;
        invalidateLayout();
    }

    public final void setLineSpacing(int spacing) {
        boxHeight = spacing;
        invalidateLayout();
    }

    @Override
    public void setColor(int slot, int color) {
        colors[slot] = color;
        requestRedraw();
    }

    public final int getColor() {
        return colors[0];
    }

    /** Alpha goes into the top byte of the first colour. */
    public final void setAlpha(int alpha) {
        setColor(0, (colors[0] & 0xFFFFFF) | (alpha << 24));
    }

    public void setFilter(Board board) {
        filter = board;
    }

    public final Board getFilter() {
        return filter;
    }

    /** Visibility is flag 1024, the flag the layout draws by. */
    public void setVisible(boolean visible) {
        setFlag(0, 1024, visible);
    }

    public void setWrapEnabled(boolean enabled) {
        setFlag(3, 16, enabled);
    }

    public TextLabel getFont() {
        return null;
    }

    public void setFont(TextLabel font) {
        setFrameIndex(0);
    }

    public int getFrameIndex() {
        return 0;
    }

    public void setFrameIndex(int frameIndex) {
        invalidateLayout();
    }

    public void setRenderer(TextRenderer renderer) {
        invalidateLayout();
    }

    /** Loads what drawing will need; a plain node needs nothing. */
    public void renderText() {
    }

    protected void setLayerStyle(LayerStyle style) {
        this.style = style;
    }

    /** The layer the node is drawn into; without one, a layer the size of the content. */
    public final LayerStyle getStyle() {
        return style;
    }

    public final LayerStyle getAppearance() {
        if (style != null)
            return style;
        return new LayerStyle((int) contentBounds.getWidth(), (int) contentBounds.getHeight());
    }

    /** Keeps the world transform of the last layout. */
    public void apply(Transform transform) {
        world = transform;
    }

    /** Distance along the sink's ray to the content, or Float.MAX_VALUE when hidden or missed. */
    public float computeDistance(RenderSink sink) {
        if (!hasFlag(1024) || slot == 0)
            return Float.MAX_VALUE;
        return contentBounds.intersect(sink, null);
    }

    public final void setPosition(float x, float y, float z) {
        offset.set(x, y, z);
    }

    /** Puts the position into the node's transform; type 1 also moves the world transform. */
    public final void updateTransform(int type) {
        local.setTranslation(offset.x, offset.y, offset.z);
        if (type == 1 && world != null)
            world.setTranslation(offset.x, offset.y, offset.z);
        requestRedraw();
    }

    public final void transformPoint(Vec3 point, int type) {
        scratch.set(point.x, point.y, point.z);
        (world != null ? world : local).transformPoint(scratch, type);
        point.set(scratch.x, scratch.y, scratch.z);
    }

    public final RenderNode getSubNode(int index) {
        return (RenderNode) getChildAt(index);
    }

    public final Bounds getShape() {
        return contentBounds;
    }

    @Override
    public ClipRect getClipRect() {
        if (contentBounds.isEmpty())
            return null;
        if (clip == null)
            clip = new ClipRect();
        clip.left = contentBounds.minX;
        clip.top = contentBounds.minY;
        clip.right = contentBounds.maxX;
        clip.bottom = contentBounds.maxY;
        return clip;
    }

    /** Lets go of what the node draws with; subclasses release their buffers here. */
    protected void onRelease() {
        filter = null;
    }

    @Override
    protected void onDispose() {
        onRelease();
        super.onDispose();
    }
}
