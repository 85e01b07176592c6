/*
 * Keeps a list of ImageSprite nodes that findOrAddNode reuses when one matches and otherwise
 * creates through BaseRenderer.createNodeState. Registration gives each sprite a rising order
 * value, flag 32 is set or cleared on sprites through applyFlag, and sprites whose ref count is
 * zero are removed at onStart or through releaseIfEmpty. Requested format ids are resolved against
 * a per-type table of supported values, with two fallback mappings before the row's default.
 * Capability values are read from the property bag that initState fills with defaults. Before each
 * render, the display's identity matrix is pushed to the stage.
 */
package app.morph;

import app.engine.core.AppBase;
import app.render.frame.Image;
import app.render.frame.RendererBase;
import app.render.frame.SceneGraphNode;
import app.scroll.ColorConverter;
import app.scroll.RenderTarget;
import app.scroll.Stereo;
import app.touch.gesture.InputManager;
import app.util.ArrayUtil;
import app.util.Itemset;
import app.util.bits.BufferFactory;
import app.flags.FlagUtil;
import property.bag.PropertyBag;

public abstract class SceneRenderer extends RendererBase {
    /**
     * Registered sprites; registerNode keeps each sprite in it at most once.
     */
    private Itemset nodes = new Itemset();
    /**
     * Order value for the next registration: the first sprite gets 1000 and the next gets 1001.
     */
    private int nextOrder = 1000;
    /**
     * Starts at π/2 as a float.
     */
    private float angleLimit = 1.5707964f;
    private int priority = 0;
    private boolean needsRestyle;

    protected final SceneGraphNode parentNode;
    /**
     * One row per type, listing the index values that type supports; the first entry of a row is
     * its default.
     */
    private final int[][] indexTable;
    private final Camera poolWrapper;

    private Tween bufferPool;

    protected SceneRenderer(AppBase appBase, SceneGraphNode sceneGraphNode, BaseRenderer baseRenderer, int[][] iArr) {
        super(appBase, baseRenderer);
        this.parentNode = sceneGraphNode;
        this.indexTable = iArr;
        this.bufferPool = new Tween(appBase.getStage());
        this.poolWrapper = new Camera(this.bufferPool);
    }

    /**
     * Linear scan that returns the first sprite whose matches() accepts the arguments, or null.
     */
    private static ImageSprite findMatchingNode(Itemset itemset, Image frameData, int i, int i2, int i3, int i4, int i5, boolean z) {
        int size = itemset.size();
        for (int i6 = 0; i6 < size; i6++) {
            ImageSprite imageSprite = (ImageSprite) itemset.get(i6);
            if (imageSprite.matches(frameData, i, i2, i3, i4, i5, z)) {
                return imageSprite;
            }
        }
        return null;
    }

    protected final void registerNode(ImageSprite imageSprite) {
        // A sprite already in the list keeps its order value; it is not appended or renumbered
        // again.
        if (this.nodes.indexOf(imageSprite, 0) == -1) {
            this.nodes.add(imageSprite);
            imageSprite.setOrder(this.nextOrder++);
        }
    }

    protected final void removeNode(ImageSprite imageSprite) {
        this.nodes.remove(imageSprite);
        // A removed sprite also loses flag 32.
        applyFlag(imageSprite, false);
    }

    public void removeDeadNodes() {
        // Iterating from the end keeps indices that are still unvisited valid while sprites are
        // removed.
        for (int nodeCount = getNodeCount() - 1; nodeCount >= 0; nodeCount--) {
            ImageSprite node = getNode(nodeCount);
            if (node.getRefCount() == 0) {
                removeNode(node);
            }
        }
    }

    public void addNode(ImageSprite imageSprite) {
        applyFlag(imageSprite, true);
    }

    public final float getAngleLimit() {
        return this.angleLimit;
    }

    /**
     * Fixed substitutions: 0 maps to 1, 128 to 129, 2 to 66, and everything else to 4.
     */
    protected final int mapFormat(int i) {
        if (i == 0) {
            return 1;
        }
        if (i == 128) {
            return 129;
        }
        return i == 2 ? 66 : 4;
    }

    public Object convertColor(Object obj, int i) {
        return ColorConverter.convert(obj, i, getDrawState().getInt("vertexColorFormat"));
    }

    /**
     * Throws if the row for i is empty.
     */
    protected final int getDefaultIndex(int i) {
        return this.indexTable[i][0];
    }

    public final BaseRenderer getCore() {
        return (BaseRenderer) this.parent;
    }

    public final int getMaxLightCount() {
        return this.state.getInt("maxLights");
    }

    public final int getTextureUnitCount() {
        return this.state.getInt("numTextureUnits");
    }

    public final int getNodeCount() {
        return this.nodes.size();
    }

    /**
     * Tries the requested value, then mapFormat's substitute, then mapFallbackIndex's, and finally
     * the row's first entry. For example, with row {4, 66} a request for 2 fails, mapFormat(2) =
     * 66 is supported, and 66 is returned.
     */
    public final int resolveIndex(int i, int i2) {
        if (supportsIndex(i, i2)) {
            return i2;
        }
        int iMapFormat = mapFormat(i2);
        if (supportsIndex(i, iMapFormat)) {
            return iMapFormat;
        }
        int iMapFallbackIndex = mapFallbackIndex(i2);
        if (iMapFallbackIndex != -1 && supportsIndex(i, iMapFallbackIndex)) {
            return iMapFallbackIndex;
        }
        return getDefaultIndex(i);
    }

    public final int getPriority() {
        return this.priority;
    }

    public final Tween getBufferPool() {
        return this.bufferPool;
    }

    public final Camera getPoolWrapper() {
        return this.poolWrapper;
    }

    /**
     * Bit 1 of i6 allows creating and registering a sprite when none matches. Bit 2 sets flag 32
     * on the found or created sprite unless it is dirty. For example, i6 = 3 does both, while i6 =
     * 0 only looks up and may return null.
     */
    public final ImageSprite findOrAddNode(Image frameData, int i, int i2, int i3, int i4, int i5, boolean z, int i6) {
        ImageSprite imageSpriteFindMatchingNode = findMatchingNode(this.nodes, frameData, i, i2, i3, i4, i5, z);
        if (imageSpriteFindMatchingNode == null && FlagUtil.hasBit(i6, 1)) {
            imageSpriteFindMatchingNode = getCore().createNodeState(frameData, i, i2, i3, i4, i5, z);
            registerNode(imageSpriteFindMatchingNode);
        }
        if (imageSpriteFindMatchingNode != null && !imageSpriteFindMatchingNode.isDirty() && FlagUtil.hasBit(i6, 2)) {
            applyFlag(imageSpriteFindMatchingNode, true);
        }
        return imageSpriteFindMatchingNode;
    }

    public final ImageSprite getNode(int i) {
        return (ImageSprite) this.nodes.get(i);
    }

    /**
     * A known format maps to itself, 0 maps to 128, 1 maps to 129, and anything else gives -1,
     * which resolveIndex skips.
     */
    protected final int mapFallbackIndex(int i) {
        if (BufferFactory.isKnownFormat(i)) {
            return i;
        }
        if (i == 0) {
            return 128;
        }
        return i == 1 ? 129 : -1;
    }

    public final boolean isAlphaPremultiplied() {
        return this.state.getBoolean("tex2DAlphaPremultiplyPreferred");
    }

    protected boolean supportsIndex(int i, int i2) {
        return ArrayUtil.indexOfValue(this.indexTable[i], i2) != -1;
    }

    /**
     * Only a sprite whose ref count is zero is removed; a referenced sprite stays registered.
     */
    public void releaseIfEmpty(ImageSprite imageSprite) {
        if (imageSprite.getRefCount() == 0) {
            removeNode(imageSprite);
        }
    }

    public final void setAngleLimit(float f) {
        this.angleLimit = f;
    }

    public void setPriority(int i) {
        this.priority = i;
    }

    protected void applyFlag(ImageSprite imageSprite, boolean z) {
        if (z) {
            imageSprite.setFlags(32);
        } else {
            imageSprite.clearFlags(32);
        }
    }

    protected void applyFlagToAll(boolean z) {
        int nodeCount = getNodeCount();
        for (int i = 0; i < nodeCount; i++) {
            applyFlag(getNode(i), z);
        }
    }

    @Override
    public void prepareFrame(RenderTarget renderContext, InputManager inputManager, int i) {
        // Bit 2 is ORed into the caller's flags before they are passed up.
        super.prepareFrame(renderContext, inputManager, i | 2);
    }

    public final boolean isStereo3D() {
        return this.state.getInt("stereo3DType") != 0;
    }

    /**
     * Unlike isStereo3D, which accepts any nonzero type, this asks Stereo whether the type counts
     * as stereo.
     */
    public final boolean isStereo3DActive() {
        return Stereo.isStereoType(this.state.getInt("stereo3DType"));
    }

    @Override
    protected void initState(PropertyBag propertyBag) {
        // The superclass defaults are applied first, so these values override any it sets for the
        // same keys.
        super.initState(propertyBag);
        propertyBag.setInt("stereo3DType", 0);
        propertyBag.setInt("colorFormat", 1);
        propertyBag.setInt("vertexColorFormat", 1);
        propertyBag.setInt("imageColorFormatPreferred", 1);
        propertyBag.setBoolean("imageNativePreferred", true);
        propertyBag.setBoolean("tex2DModulateX2", true);
        propertyBag.setBoolean("tex2DAlphaPremultiplyPreferred", true);
        propertyBag.setBoolean("tex2DVDown", true);
        propertyBag.setBoolean("tex2DPowerOf2", true);
    }

    @Override
    protected void releaseAll() {
        super.releaseAll();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sprites that lost all references since the last run are dropped when the renderer
        // starts.
        removeDeadNodes();
    }

    @Override
    protected void beforeRender() {
        super.beforeRender();
        // The display must be a Renderer3D, otherwise the cast throws.
        Renderer3D renderer3D = (Renderer3D) getDisplay();
        getContext().getStage().setIdentity(renderer3D.getIdentityMatrix());
        if (this.needsRestyle) {
            applyFlagToAll(true);
            // Cleared after one pass, so flag 32 is set on all sprites only once for each request.
            this.needsRestyle = false;
        }
    }

    @Override
    public final SceneGraphNode getRootNode() {
        return this.parentNode;
    }
}
