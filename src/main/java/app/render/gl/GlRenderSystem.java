/*
 * Drives a native graphics context through a BaseDispatcher that the subclass creates. onStart
 * creates the context and picks a config once, then builds a render state when
 * createContextOnStart is set. onStop and onDestroy unbind when surface tracking is on, release
 * the tracked surface and dispose the render state. onDestroy also releases the context. Vertex
 * buffers register as IntChannel entries in an Itemset: enableListener syncs one through
 * writePipe, and disposeRenderState syncs them all. Sprites that turn invisible push their value
 * to readPipe, and onFlush flushes both pipes.
 */
package app.render.gl;

import app.engine.core.AppBase;
import app.layer.base.SharedLayerBase;
import app.morph.BaseRenderer;
import app.morph.ImageSprite;
import app.render.frame.ImageData;
import app.render.frame.SceneGraphNode;
import app.dialog.Dialog;
import app.util.Itemset;
import ints.batch.IntArrayAccessor;
import ints.batch.IntBuffer2;
import ints.batch.IntChannel;
import property.bag.PropertyBag;

/**
 * Base class for OpenGL ES rendering.
 */
public abstract class GlRenderSystem extends SharedLayerBase implements IntArrayAccessor {
    /**
     * Holds the layerDataTypes array, which createRenderState passes to the dispatcher.
     */
    private int[] bufferSizes;
    /**
     * Holds the layerFormats array, used as the requested attributes when onStart picks a config.
     */
    private int[] bufferFormats;

    /**
     * readPipe collects values from sprites turned invisible; writePipe enables or disables vertex
     * buffer channels.
     */
    protected IntBuffer2 readPipe = new IntBuffer2(this, 0, -1);
    protected IntBuffer2 writePipe = new IntBuffer2(this, 1, -1);
    /**
     * Every IntChannel added by registerPipe and not yet taken out by removeListener.
     */
    private Itemset buffers = new Itemset(128, 256);
    private final BaseDispatcher dispatcher;
    private int[] layerFormatsCopy;
    private HandleRef surfaceRef;
    private PathRef renderStateRef;
    private ContextRef contextRef;
    private TargetRef configRef;
    private boolean surfaceTrackingEnabled;
    private boolean contextActivated;
    private boolean supportCheckDeferred;
    private Object owner;

    static void nop() {
    }

    /**
     * Reads and writes through IntArrayAccessor have no effect here.
     */
    @Override
    public void read(int offset, final int[] dst, int dstOffset, int size) {
        nop();
    }

    @Override
    public void write(int offset, int[] src, int srcOffset, int size) {
        nop();
    }

    protected GlRenderSystem(AppBase node, SceneGraphNode gfxSys, BaseRenderer renderer, int[][] formats, int[] layerFormats, int[] layerDataTypes) {
        super(node, gfxSys, renderer, formats);
        // The backend is created and its references initialised before anything else, because
        // every context, surface and render state call goes through it.
        dispatcher = createBackend();
        dispatcher.initRefs();
        layerFormatsCopy = layerFormats;
        setArrays(layerFormats, layerDataTypes);
    }

    /**
     * Queries how many configs exist, fills up to that many matching attribFlags and returns the
     * first one.
     */
    private static TargetRef buildTarget(BaseDispatcher jni, ContextRef contextHandle, int[] attribFlags) {
        jni.prepareCopy(contextHandle, new int[2]);
        int[] out1 = new int[1];
        jni.fillBatch(contextHandle, null, 0, out1);
        int count = out1[0];
        TargetRef[] configHandles = new TargetRef[count];
        // fall back to the default attributes when the requested ones match nothing
        if (!jni.expandNode(contextHandle, attribFlags, configHandles, count, out1) || out1[0] == 0) {
            jni.expandNode(contextHandle, jni.getIndices(), configHandles, count, out1);
        }
        TargetRef configHandle = configHandles[0];
        return configHandle;
    }

    private final void setArrays(int[] layerFormats, int[] layerDataTypes) {
        bufferFormats = layerFormats;
        bufferSizes = layerDataTypes;
    }

    protected abstract BaseDispatcher createBackend();

    /**
     * Uses the context and config chosen in onStart, so call it after onStart.
     */
    public HandleRef createSurfaceFor(Object cb) {
        return createSurface(contextRef, configRef, cb);
    }

    public HandleRef createSurface(ContextRef contextHandle, TargetRef configHandle, Object owner) {
        HandleRef surface = dispatcher.mergeNode(contextHandle, configHandle, owner, null);
        // Only the latest surface is tracked, and releaseSurface and flushSurface act on it.
        surfaceRef = surface;
        this.owner = owner;
        return surface;
    }

    public boolean releaseSurface() {
        return destroySurface(contextRef, surfaceRef);
    }

    public boolean destroySurface(ContextRef contextHandle, HandleRef surfaceHandle) {
        boolean status = dispatcher.removeLeaf(contextHandle, surfaceHandle);
        // The tracked reference is cleared only when that surface is the one destroyed, so
        // destroying a different surface leaves it in place.
        if (surfaceHandle == surfaceRef) {
            surfaceRef = null;
        }
        return status;
    }

    public abstract void reportGlError(String fileName, String function, String message);

    public final void reportError(String fileName, String function) {
        reportGlError(fileName, function, null);
    }

    /**
     * Reports with a fixed file and function label and no message.
     */
    public final void checkGlError() {
        reportError("GfxSystem3DOGLES", "checkGLError");
    }

    /**
     * Deactivates, syncs every registered channel with false, resets the renderer state when a
     * graphics target exists, then releases the render state and drops its reference.
     */
    public void disposeRenderState(ContextRef contextHandle, PathRef rendererHandle) {
        setActive(false);
        writePipe.syncAll(buffers, false);
        Dialog renderer = (BufferedRenderable) getGraphics();
        if (renderer != null) {
            renderer.resetState(16);
        }
        dispatcher.collapseNode(contextHandle, rendererHandle);
        renderStateRef = null;
    }

    protected void removeListener(IntChannel listener) {
        buffers.remove(listener);
    }

    protected void registerPipe(IntChannel listener) {
        buffers.add(listener);
    }

    protected abstract int computeRenderIndex(ImageData image, int orientation, int format, int pixels, int anim, int scale, boolean silent);

    public abstract int resolveIndex(int id);

    /**
     * true binds the tracked surface, passed twice, together with the render state; false binds
     * the dispatcher's own leaf and root references instead.
     */
    public boolean refreshState(boolean bind) {
        boolean status;
        if (bind) {
            status = dispatcher.attachLeaf(contextRef, surfaceRef, surfaceRef, renderStateRef);
        } else {
            status = dispatcher.attachLeaf(contextRef, dispatcher.getLeafRef(), dispatcher.getLeafRef(), dispatcher.getRootRef());
        }
        return status;
    }

    public final void flushSurface() {
        dispatcher.detachLeaf(contextRef, surfaceRef);
    }

    protected final void enableListener(IntChannel listener, boolean enabled) {
        writePipe.sync(listener, enabled);
    }

    @Override
    protected final void applyFlag(ImageSprite backing, boolean visible) {
        super.applyFlag(backing, visible);

        IndexedTarget updater = (IndexedTarget) backing;
        int handle = -1;

        // A visible sprite gets an index computed from its image, shifts, rows and flip; a hidden
        // one pushes its old value to readPipe and is set to -1.
        if (visible) {
            handle = (computeRenderIndex(backing.getImage(), backing.getShiftX(), backing.getShiftY(), backing.getRowA(), backing.getRowB(), backing.getRowC(), backing.isFlipped()));
        } else {
            readPipe.push(updater.getValue());
        }

        updater.setValue(handle);
    }

    @Override
    protected void onFlush() {
        super.onFlush();
        readPipe.flushIfNeeded();
        writePipe.flushIfNeeded();
    }

    @Override
    public final void onStart() {
        super.onStart();

        // lazily create the context and pick a config
        if (contextRef == null) {
            contextRef = dispatcher.createContext();
        }
        if (configRef == null) {
            // bufferFormats are the requested attributes; buildTarget falls back to the
            // dispatcher's defaults.
            configRef = buildTarget(dispatcher, contextRef, bufferFormats);
        }
        PropertyBag params = getProperties();
        if (params.getBoolean("createContextOnStart")) {
            createRenderState(contextRef, configRef);
        }
        if (supportCheckDeferred) {
            contextActivated = true;
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        if (surfaceTrackingEnabled) {
            refreshState(false);
        }

        if (surfaceRef != null) {
            releaseSurface();
        }

        // The render state is disposed only when onStart created it, matching the same property
        // check there.
        PropertyBag params = getProperties();
        if (params.getBoolean("createContextOnStart")) {
            disposeRenderState(contextRef, renderStateRef);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (surfaceTrackingEnabled) {
            refreshState(false);
        }

        if (surfaceRef != null) {
            releaseSurface();
        }

        // Guarded by renderStateRef, because onStop may already have disposed the render state and
        // cleared it.
        if (renderStateRef != null) {
            disposeRenderState(contextRef, renderStateRef);
        }

        // The context is released last, after the surface and render state that use it.
        if (contextRef != null) {
            dispatcher.flushNode(contextRef);
            contextRef = null;
        }
    }

    @Override
    protected void setupProperties(PropertyBag params) {
        super.setupProperties(params);

        // Defaults for capabilities and limits; createContextOnStart set to true makes onStart and
        // onStop manage the render state.
        params.setInt("colorFormat", 2);
        params.setInt("vertexColorFormat", 2);
        params.setInt("imageColorFormatPreferred", 2);
        params.setBoolean("supportTextureTransform", true);
        params.setBoolean("createContextOnStart", true);
        params.setBoolean("supportAntialiasing", true);
        params.setBoolean("supportTrueColor", true);
        params.setBoolean("supportDithering", true);
        params.setBoolean("supportMipmapping", true);
        params.setBoolean("supportPerspectiveCorrection", false);
        params.setBoolean("supportLocalCameraLighting", true);
        params.setInt("maxLights", 8);
        params.setInt("maxViewportWidth", 256);
        params.setInt("maxViewportHeight", 256);
        params.setInt("maxViewportDimension", 256);
        params.setInt("maxSpriteCropDimension", 256);
        params.setInt("maxTransformsPerVertex", 2);
        params.setInt("numTextureUnits", 2);
        params.setInt("stereo3DType", 1);
    }

    public PathRef createRenderState(ContextRef contextHandle, TargetRef configHandle) {
        // Also stores the config, so later createSurfaceFor calls use it.
        configRef = configHandle;
        renderStateRef = dispatcher.splitNode(contextHandle, configHandle, dispatcher.getRootRef(), bufferSizes);

        return renderStateRef;
    }
}
