package app.render.gl;

/**
 * Stand-in for EGL (the device's GL context interface, not rebuilt here): makes and binds the
 * contexts, surfaces and render states a GL render system draws with, as EGL does: a context is
 * initialised to a version, its configurations are listed and chosen by attributes (key, value
 * pairs ended by NONE; sizes are minimums), surfaces and render states are made in a
 * configuration, and attachLeaf makes a surface and render state current.
 */
public class BaseDispatcher {
    private static final int NONE = 0x3038;
    /** Red, green, blue, alpha and depth bits of each configuration offered. */
    private static final int[][] CONFIGS = { { 8, 8, 8, 8, 24 }, { 8, 8, 8, 8, 16 }, { 5, 6, 5, 0, 16 } };
    private static final int[] SIZE_KEYS = { 0x3024, 0x3023, 0x3022, 0x3021, 0x3025 };
    private static final int[] DEFAULT_ATTRIBS = { NONE };

    private TargetRef[] configs;
    private HandleRef leafRef;
    private PathRef rootRef;

    /** Makes the configurations and the "no surface" and "no render state" refs. */
    public void initRefs() {
        configs = new TargetRef[CONFIGS.length];
        for (int i = 0; i < CONFIGS.length; i++) {
            int[] attribs = new int[SIZE_KEYS.length * 2];
            for (int k = 0; k < SIZE_KEYS.length; k++) {
                attribs[k * 2] = SIZE_KEYS[k];
                attribs[k * 2 + 1] = CONFIGS[i][k];
            }
            configs[i] = new TargetRef(attribs);
        }
        leafRef = new HandleRef(null, null);
        rootRef = new PathRef(null, null, DEFAULT_ATTRIBS);
    }

    public ContextRef createContext() {
        return new ContextRef();
    }

    /** Initialises the context and writes its major and minor version. */
    public void prepareCopy(ContextRef context, int[] version) {
        context.major = 1;
        context.minor = 4;
        context.terminated = false;
        version[0] = context.major;
        version[1] = context.minor;
    }

    /** Writes up to size configurations into out and their count into count[0]. */
    public void fillBatch(ContextRef context, TargetRef[] out, int size, int[] count) {
        int n = out == null ? configs.length : Math.min(size, configs.length);
        for (int i = 0; out != null && i < n; i++) {
            out[i] = configs[i];
        }
        count[0] = n;
    }

    /** Writes the configurations that meet every attribute, best first, and their count. */
    public boolean expandNode(ContextRef context, int[] attribs, TargetRef[] out, int size, int[] count) {
        int n = 0;
        for (int i = 0; i < configs.length && (out == null || n < size); i++) {
            if (matches(configs[i], attribs)) {
                if (out != null) {
                    out[n] = configs[i];
                }
                n++;
            }
        }
        count[0] = n;
        return true;
    }

    private static boolean matches(TargetRef config, int[] attribs) {
        for (int i = 0; i + 1 < attribs.length && attribs[i] != NONE; i += 2) {
            if (config.get(attribs[i]) < attribs[i + 1]) {
                return false;
            }
        }
        return true;
    }

    /** The attributes every configuration meets. */
    public int[] getIndices() {
        return DEFAULT_ATTRIBS;
    }

    public HandleRef getLeafRef() {
        return leafRef;
    }

    public PathRef getRootRef() {
        return rootRef;
    }

    /** Makes a surface for the owner in the configuration. */
    public HandleRef mergeNode(ContextRef context, TargetRef config, Object owner, int[] attribs) {
        return new HandleRef(owner, config);
    }

    /** Releases the surface; false when it was released already or is the "no surface" ref. */
    public boolean removeLeaf(ContextRef context, HandleRef surface) {
        if (surface == null || surface == leafRef || surface.released) {
            return false;
        }
        surface.released = true;
        if (context.draw == surface) {
            context.draw = leafRef;
        }
        if (context.read == surface) {
            context.read = leafRef;
        }
        return true;
    }

    /** Makes a render state in the configuration, sharing with parent unless it is the root ref. */
    public PathRef splitNode(ContextRef context, TargetRef config, PathRef parent, int[] attribs) {
        return new PathRef(config, parent == rootRef ? null : parent, attribs);
    }

    public void collapseNode(ContextRef context, PathRef state) {
        if (state == null) {
            return;
        }
        state.released = true;
        if (context.state == state) {
            context.state = rootRef;
        }
    }

    /**
     * Makes the surfaces and the render state current; the "no" refs unbind. A released surface
     * or render state is refused.
     */
    public boolean attachLeaf(ContextRef context, HandleRef draw, HandleRef read, PathRef state) {
        if (context.terminated || draw == null || read == null || state == null || draw.released || read.released || state.released) {
            return false;
        }
        context.draw = draw;
        context.read = read;
        context.state = state;
        return true;
    }

    /** Shows the frame drawn on the surface. */
    public void detachLeaf(ContextRef context, HandleRef surface) {
        if (surface != null && !surface.released) {
            surface.frames++;
        }
    }

    /** Unbinds everything and ends the context. */
    public void flushNode(ContextRef context) {
        context.draw = leafRef;
        context.read = leafRef;
        context.state = rootRef;
        context.terminated = true;
    }
}
