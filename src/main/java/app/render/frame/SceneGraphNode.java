package app.render.frame;

import java.io.IOException;
import java.util.HashMap;

import app.draw.state.PrimitiveState;
import app.engine.core.AppBase;
import app.scene.LayoutNode;
import app.scene.SceneBase;
import app.scroll.AppRenderer;
import app.scroll.OptionBase;
import engine.loader.LoadRequest;
import entity.CacheEntry;

/**
 * The owner of render nodes and the resources they are made from, for one app. Nodes are made by
 * type code through createNodeOf, which a subclass extends and which falls back to the scene's own
 * node types, and shown to the scene's visitors; getChild keeps one shared node per type. The
 * renderer drawing this graph registers itself as its OptionBase (setRenderer) and is told
 * through onAttachRenderer. scheduleLoad runs loadInBackground on a thread of its own.
 */
public abstract class SceneGraphNode extends SceneBase {
    private final HashMap<Integer, Object> children = new HashMap<Integer, Object>();
    private final HashMap<Integer, CacheEntry> entries = new HashMap<Integer, CacheEntry>();

    protected SceneGraphNode(AppBase app) {
        super(app, null);
    }

    @Override
    protected void setRenderer(OptionBase r) {
        super.setRenderer(r);
        onAttachRenderer((AppRenderer) r);
    }

    /** Runs when a renderer attaches, after it is registered. */
    protected void onAttachRenderer(AppRenderer r) {
    }

    /** The renderer attached last, or null before any. */
    public RendererBase getRenderer() {
        return (RendererBase) getRenderOption();
    }

    /** Answers an API query; the base answers with the module's option, by default inParams. */
    protected Object query(int apiId, int attribId, Object inParams) {
        return getOption(apiId, attribId, inParams);
    }

    /** The render state kept for a node of this graph; a graph that keeps none answers null. */
    protected PrimitiveState createStateFor(LayoutNode node) {
        return null;
    }

    /** The registry id of the state createStateFor makes for the node, -1 for none. */
    protected int getStateTypeFor(LayoutNode node) {
        return -1;
    }

    /** @return the new node of the type and variant, or null for a type that is not made here */
    protected Object createNodeOf(int type, int variant, Object data) {
        return createObject(type, variant, data);
    }

    /** Nodes made by type code are shown to the visitors through obtain, which makes them here. */
    @Override
    protected Object createChild(int type, int variant, Object data) {
        return createNodeOf(type, variant, data);
    }

    public Object createNode(int type) {
        return obtain(type, 0, null);
    }

    public Object createNode(int type, Object data) {
        return obtain(type, 0, data);
    }

    public Object createNodeTyped(int type, int variant) {
        return obtain(type, variant, null);
    }

    public Object createNodeFromData(int type, Object data) {
        return obtain(type, 0, data);
    }

    /** The shared node of the type, made on the first call. */
    public Object getChild(int type) {
        Object child = children.get(type);
        if (child == null) {
            child = createNode(type);
            children.put(type, child);
        }
        return child;
    }

    /** The cache slot of a section, made on the first call. */
    public CacheEntry findEntry(int section, int slot) {
        int key = (section << 16) | (slot & 0xFFFF);
        CacheEntry entry = entries.get(key);
        if (entry == null) {
            entry = new CacheEntry();
            entries.put(key, entry);
        }
        return entry;
    }

    /** Completes the request as cancelled, with the given value. */
    public void cancel(LoadRequest request, Object extra) {
        request.complete(2, extra);
    }

    /** Loads on the calling thread, as load does. */
    protected void loadInBackground(LoadRequest request) throws IOException {
        load(request);
    }

    /** Runs loadInBackground on a new thread; a failed load completes cancelled with no object. */
    public void scheduleLoad(final LoadRequest request) {
        new Thread(new Runnable() {
            public void run() {
                try {
                    loadInBackground(request);
                } catch (IOException e) {
                    request.complete(2, null);
                }
            }
        }, "SceneGraphLoad").start();
    }

    /** A graph loads the images (feature 2) of the event bus it is added to, through load. */
    @Override
    public boolean supportsFeature(int feature) {
        return feature == 2;
    }

    /** Images are made by the root node of the attached renderer, which overrides these. */
    public Image createImage(int width, int height) {
        return getRenderer().getRootNode().createImage(width, height);
    }

    public Image decodeImage(byte[] bytes, int offset, int length) {
        return getRenderer().getRootNode().decodeImage(bytes, offset, length);
    }

    public Image createImageFromPixels(int[] pixels, int width, int height) {
        return getRenderer().getRootNode().createImageFromPixels(pixels, width, height);
    }

    /** The same images as frame data; a renderer hands these on to its base node. */
    public FrameData createFrameData(int width, int height) {
        return createImage(width, height);
    }

    public FrameData createFrameDataFromBytes(byte[] bytes, int offset, int length) {
        return decodeImage(bytes, offset, length);
    }

    public FrameData createFrameDataFromInts(int[] pixels, int width, int height) {
        return createImageFromPixels(pixels, width, height);
    }

    public Image createTexture(int[] pixels, int width, int height) {
        return createImageFromPixels(pixels, width, height);
    }
}
