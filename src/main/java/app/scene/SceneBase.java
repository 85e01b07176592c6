/*
 * Base for a scene. It keeps a list of actors such as sprite frame groups, builds scene objects
 * from numeric types, and prepares each layout node it visits. Actors follow the scene's
 * applyState and restoreState calls. The find methods hit-test actors by point and share one
 * scratch list. The constructor registers a ChildVisitor, which gives each visited layout node a
 * pooled bounds transform matched to its rating, a render node, the input listener and a sort key.
 * The overlay table, render queue and property bag are created on first use.
 */
package app.scene;

import app.touch.gesture.InputManager;
import app.base.engine.control.widget.GridController;
import app.base.engine.control.widget.ListController;
import app.base.engine.control.widget.RangeController;
import app.control.SceneController;
import app.base.engine.control.widget.SwitchController;
import app.base.engine.control.widget.TouchController;
import app.engine.core.AppBase;
import app.util.Itemset;
import app.entity2.EntityBase;
import app.game.hud.ResourceTree;
import app.attribute.AttributeBase;
import app.util.IntList;
import app.core.engine.resource.TypeRegistry;
import com.app.engine.media.MediaManager;
import app.render.frame.RenderNode;
import app.base.engine.render.transform.BasicMatrixStack;
import app.render.transform.MatrixStack;
import app.render.transform.Transform;
import app.base.engine.render.transform.TransformConfig;
import app.render.transform.TransformPool;
import app.base.engine.scene.nodes.CacheNode;
import app.base.engine.scene.nodes.HeaderNode;
import app.base.engine.scene.nodes.ListNode;
import app.base.engine.scene.nodes.TableNode;
import app.base.engine.scene.nodes.TreeNode;
import app.base.engine.scene.nodes.ViewNode;
import app.scroll.AppContainer;
import app.scroll.HasView;
import app.scroll.Primitive;
import app.scroll.RenderView;
import app.animation.curve.AnimMapperState;
import app.animation.curve.KeyedEffect;
import app.animation.curve.ScalarTrack;
import app.render.frame.Frame;
import app.render.frame.FrameGroup;
import app.base.engine.scroll.frame.FrameRegion;
import app.base.engine.state.StateListener;
import app.strings.StringTable;
import app.base.engine.util.Visitor;
import property.bag.PropertyBag;

public abstract class SceneBase extends AppContainer implements HasView {
    /**
     * Set through setHost during construction. getSceneHost returns it.
     */
    protected AppContainer host;
    private RenderView listener;
    /**
     * When not null, it is attached to every layout node the ChildVisitor visits, without
     * duplicates.
     */
    private StateListener inputHandler;
    /**
     * Created by the first getRenderQueue call, which the constructor already makes.
     */
    private TypeRegistry renderQueue;
    /**
     * Created on demand by getOverlay and dropped by disposeOverlay.
     */
    private NodeBucketTable overlay;
    /**
     * Distinct actors in insertion order. The int returned by addActor is a position in this list.
     */
    private final Itemset actors = new Itemset(8, 8);
    /**
     * Reused by every find method, so one call's results are overwritten by the next.
     */
    private final Itemset scratchList = new Itemset(8, 16);
    private final MediaManager clock;
    private final int cpuRatingIndex;
    private final int memoryRatingIndex;
    /**
     * Stays null until getProperties builds and sets it up.
     */
    private PropertyBag properties;

    public SceneBase(AppBase app, AppContainer host) {
        super(app);
        setHost(host);
        clock = app.getMediaManager();
        cpuRatingIndex = app.getSettings().getInt("CPU_RATING");
        memoryRatingIndex = app.getSettings().getInt("MEMORY_RATING");
        // The visitor relies on the overridable hooks getRatingForNode, getBounds,
        // createRenderState and getSortKey.
        addVisitor(new ChildVisitor());
        // Creates the registry and maps type 10 to EntityPool.INSTANCE. Subclass overrides of
        // initRenderQueue run inside this constructor.
        initRenderQueue(getRenderQueue());
    }

    /**
     * Applies the current event to every actor with a null enabled-variable list.
     */
    private void updateLayers() {
        final ResourceTree e = getCurrentEvent();
        int ne = actors.size();
        for (int i = 0; i < ne; i++) {
            AttributeBase obj = (AttributeBase) actors.get(i);
            obj.applyState(e, null);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Actors are updated after the superclass teardown. Then the view is disposed and cleared,
        // so getView returns null afterwards.
        updateLayers();
        if (listener != null) {
            listener.dispose();
            listener = null;
        }
    }

    @Override
    public void applyState(ResourceTree e, IntList enabledVariables) {
        // The container's own state is applied before its actors, in list order.
        super.applyState(e, enabledVariables);
        int ne = actors.size();
        for (int i = 0; i < ne; i++) {
            AttributeBase obj = (AttributeBase) actors.get(i);
            obj.applyState(e, enabledVariables);
        }
    }

    protected final int addSprite(int cpuRata, int memRate,
            String spriteDesc, int iconWidth, int cellsX, int cellsY) {
        // Packs the two ratings into the array createSprite expects, CPU rating first.
        int[] ratings = new int[]{cpuRata, memRate};
        return createSprite(ratings, spriteDesc, iconWidth, cellsX, cellsY);
    }

    protected int createSprite(int[] ratings, String spriteDesc,
            int iconWidth, int cellsX, int cellsY) {
        // Cell sizes use integer division, so cellsX and cellsY must not be zero. For example,
        // iconWidth 64 with cellsX 4 and cellsY 2 gives 16 and 32, and the frame below covers 4 *
        // 2 = 8 cells starting at 0.
        FrameRegion cells = new FrameRegion(0f, 0f, iconWidth / cellsX, iconWidth / cellsY, cellsX, cellsY, 36);
        FrameRegion iconRegion = new FrameRegion(cells, iconWidth, iconWidth);
        FrameGroup g = new FrameGroup(ratings, spriteDesc,
                new Frame(iconRegion, cells, 0, cellsX * cellsY));
        return addActor(g);
    }

    public int addActor(AttributeBase actor) {
        // An actor that is already present is not added again. Its existing position is returned,
        // so adding it twice returns the same index.
        if (!actors.contains(actor)) {
            actors.add(actor);
        }
        return actors.indexOf(actor, 0);
    }

    protected final int addNamedActor(int sceneRate, int sysRate,
            String text) {
        AttributeBase actor = new AttributeBase(sceneRate, sysRate,
                2, text);
        return addActor(actor);
    }

    public AnimMapperState createEffect(LayoutNode node, Primitive primitive,
            ScalarTrack variable) {
        return new AnimMapperState(node, primitive, variable);
    }

    /**
     * Hook the ChildVisitor calls for nodes without a render node. The default ignores n.
     */
    protected RenderNode createRenderState(LayoutNode n) {
        return LayoutNode.createRenderNode();
    }

    /**
     * Returns a duplicate of the node's bounds box, or null when it has none. The ChildVisitor
     * stores it with setOuterBounds.
     */
    protected Transform getBounds(LayoutNode n) {
        Transform b1 = n.getBoundsBox();
        return b1 == null ? null : b1.duplicate(1);
    }

    /**
     * Maps a controller type to a controller class: 1 touch, 2 switch, 3 and 4 range, 5 list, 6
     * grid. Any other value falls back to a plain SceneController.
     */
    protected SceneController createByType(int nodeType) {
        SceneController displayNode;
        switch (nodeType) {
            case 6:
                displayNode = new GridController(this, nodeType);
            break;
            case 5:
                displayNode = new ListController(this, nodeType);
            break;
            case 1:
                displayNode = new TouchController(this, nodeType, InputManager.getInstance());
            break;
            case 3:
            case 4:
                displayNode = new RangeController(this, nodeType);
            break;
            case 2:
                displayNode = new SwitchController(this, nodeType);
            break;
            default:
                displayNode = new SceneController(this, nodeType);
            break;
        }
        return displayNode;
    }

    /** The scene's attributes: registered with their defaults, then set up, on first use. */
    public PropertyBag getProperties() {
        if (properties == null) {
            properties = new PropertyBag(32);
            registerAttributes(properties);
            initProperties(properties);
        }
        return properties;
    }

    protected NodeBucketTable createOverlay() {
        // getFlag(1, 1) supplies the table's sorted setting. The table is created with 16 as its
        // size.
        boolean singleValue = getFlag(1, 1);
        return new NodeBucketTable(this, singleValue, 16);
    }

    public MatrixStack newRenderer(int caret) {
        return new BasicMatrixStack(caret);
    }

    public void disposeOverlay() {
        if (overlay != null) {
            overlay.dispose();
            overlay = null;
        }
    }

    /**
     * The default key is the node's default width. The ChildVisitor stores it as the layout index
     * of nodes whose index is still -1.
     */
    protected int getSortKey(LayoutNode n) {
        return n.getDefaultWidth();
    }

    @Override
    public void restoreState(ResourceTree e) {
        super.restoreState(e);
        int ne = actors.size();
        for (int i = 0; i < ne; i++) {
            AttributeBase obj = (AttributeBase) actors.get(i);
            obj.restoreState(e);
        }
    }

    protected int getRatingForNode(LayoutNode n) {
        // Kind 10 nodes get rating 3, and every other kind uses the default transform type.
        if (n.getKind() == 10) {
            return 3;
        }
        return getDefaultRating();
    }

    public int getDefaultRating() {
        return TransformConfig.defaultType();
    }

    public final AppContainer getSceneHost() {
        return host;
    }

    public final MediaManager getClock() {
        return clock;
    }

    protected final NodeBucketTable getOverlay() {
        // createOverlay runs at most once until disposeOverlay clears the field.
        if (overlay == null) {
            overlay = createOverlay();
        }
        return overlay;
    }

    public final StringTable getTimingSource() {
        return getApp().getStringTable();
    }

    protected final Itemset findActorsInRange(int ex,
            int ey, Itemset output) {
        // Walks actors from last to first, so the latest-added hit comes first in the output. An
        // output list is created only on a hit, so a null argument comes back null when nothing is
        // hit.
        for (int i = actors.size() - 1; i >= 0; i--) {
            AttributeBase actor = (AttributeBase) actors.get(i);
            if (actor.contains(ex, ey, true)) {
                if (output == null) {
                    output = new Itemset(4, 8);
                }
                output.add(actor);
            }
        }
        return output;
    }

    public final AttributeBase findFirstActorAt(int ex, int ey) {
        // Clearing first is needed because findActorsInRange appends to the list it is given.
        scratchList.clear();
        findActorsInRange(ex, ey, scratchList);
        return scratchList.size() > 0 ? (AttributeBase) scratchList.get(0) : null;
    }

    public final KeyedEffect findNodeAt(
            int ex, int ey) {
        scratchList.clear();
        findActorsInRange(ex, ey, scratchList);
        int ne = scratchList.size();
        KeyedEffect found = null;
        // Takes the first KeyedEffect in last-to-first actor order, or null when there is none.
        for (int i = 0; i < ne; i++) {
            Object v = scratchList.get(i);
            if (v instanceof KeyedEffect) {
                found = (KeyedEffect) v;
                break;
            }
        }
        return found;
    }

    public final FrameGroup findSpriteAt(int ex, int ey) {
        scratchList.clear();
        findActorsInRange(ex, ey, scratchList);
        int ne = scratchList.size();
        FrameGroup found = null;
        for (int i = 0; i < ne; i++) {
            Object v = scratchList.get(i);
            if (v instanceof FrameGroup) {
                found = (FrameGroup) v;
                break;
            }
        }
        return found;
    }

    public final Frame findRatingAt(int ex, int ey) {
        return findRatingAtIndex(ex, ey, 0);
    }

    public final Frame findRatingAtIndex(int ex, int ey, int index) {
        FrameGroup g = findSpriteAt(ex, ey);
        if (g != null) {
            // Returns null both when no sprite lies under the point and when the group has no
            // frame at index.
            Frame r = g.getFrame(index);
            if (r != null) {
                return r;
            }
        }
        return null;
    }

    public final TypeRegistry getRenderQueue() {
        if (renderQueue == null) {
            renderQueue = new TypeRegistry();
        }
        return renderQueue;
    }

    protected void initRenderQueue(TypeRegistry q) {
        q.put(10, EntityPool.INSTANCE);
    }

    protected void onCreated() {
        // do nothing
    }

    /** A scene built by its element (the last step of BaseElement's constructor) is created. */
    @Override
    protected void initialize() {
        super.initialize();
        onCreated();
    }

    /**
     * For example, getNodeAt(5) becomes getNode(5, false), then createNodeAt(5, 5, false), then
     * createNode(13, 5, 5, false). That obtains a kind-13 node with width and height arguments of
     * 5.
     */
    public final LayoutNode getNodeAt(int index) {
        return getNode(index, false);
    }

    public final LayoutNode createNode(int kin, int cw, int ch,
            boolean v) {
        // The spacing passed to initChildren comes from LayoutNode.defaultSpacing of the width and
        // v.
        LayoutNode n = (LayoutNode) obtain(kin);
        int extentX = cw;
        int wx = LayoutNode.defaultSpacing(extentX, v);
        n.initChildren(extentX, ch, wx);
        return n;
    }

    public final LayoutNode createNodeAt(int dx, int span,
            boolean v) {
        return createNode(13, dx, span, v);
    }

    public final LayoutNode getNode(int kin, boolean makeNewMaybe) {
        return createNodeAt(kin, kin, makeNewMaybe);
    }

    public void drawNow(ResourceTree e) {
        // Applies the event to the scene and then its actors, using IntList.DEFAULT as the
        // enabled-variable list.
        applyState(e, IntList.DEFAULT);
    }

    public void addToOverlay(LayoutNode o) {
        NodeBucketTable tab = getOverlay();
        tab.add(o);
    }

    @Override
    protected Object createObject(int onType, int varType, Object fc) {
        Object obj = null;
        switch (onType) {
            case 21:
                obj = new ListenerNode(this);
            break;
            case 10:
                obj = createByType(varType);
            break;
            case 20:
                obj = new StaticNode(this, onType, varType);
            break;
            case 12:
                obj = new LayoutNode(this, onType, varType);
            break;
            case 11:
                obj = new Board(this);
            break;
            case 13:
                obj = new LayoutNode(this, onType, varType);
            break;
            default:
                switch (onType) {
                    case 23:
                        obj = new HeaderNode(this);
                    break;
                    case 24:
                        obj = new TableNode(this);
                    break;
                    case 25:
                        obj = new TreeNode(this);
                    break;
                    case 26:
                        obj = new ListNode(this, onType, varType);
                    break;
                    case 27:
                        obj = new ViewNode(this, onType, varType);
                    break;
                    case 28:
                        obj = new CacheNode(this, onType, varType);
                    break;
                }
                break;
        }
        return obj;
    }

    protected void setListener(RenderView r) {
        this.listener = r;
    }

    protected void setHost(AppContainer sceneHost) {
        this.host = sceneHost;
    }

    @Override
    public final RenderView getView() {
        return listener;
    }

    /**
     * Controllers skip the bounds and render-node setup but still get the input listener and sort
     * key.
     */
    class ChildVisitor extends Visitor {
        @Override
        public int visit(Object oNext) {
            if (oNext instanceof LayoutNode) {
                LayoutNode n = (LayoutNode) oNext;
                if (!(n instanceof SceneController)) {
                    Transform t = n.bounds;
                    // A missing transform counts as dimension -1. For example, a kind 10 node
                    // whose transform has dimension 2 gets a pooled transform for rating 3 and
                    // newly built outer bounds.
                    int ww = t == null ? -1 : t.getDimension();
                    int rate = getRatingForNode(n);
                    if (ww != rate) {
                        t = TransformPool.get(rate);
                        n.setBoundsBox(t);
                        Transform b1 = getBounds(n);
                        n.setOuterBounds(b1);
                    }
                    // A render node is created only once, and an existing one is kept.
                    if (n.renderNode == null) {
                        RenderNode r = createRenderState(n);
                        n.setRenderNode(r);
                    }
                }
                if (inputHandler != null) {
                    n.addAttachmentIfMissing(inputHandler);
                }
                // -1 marks an unset layout index. Indexes that are already set are left alone.
                if (n.layoutIndex == -1) {
                    n.setLayoutIndex(getSortKey(n));
                }
            }
            return 0;
        }
    }
}
