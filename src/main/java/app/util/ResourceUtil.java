package app.util;

import app.render.frame.Frame;

/**
 * The app's resources (see AppBase.createResources), and the release of loaded frames.
 */
public class ResourceUtil {

    private static Resources resources;

    private ResourceUtil() {
    }

    public static void init(Resources res) {
        resources = res;
    }

    public static Resources getResources() {
        return resources;
    }

    /**
     * Disposes every frame of the array; with clear, the slots are emptied too.
     */
    public static void dispose(Frame[] frames, boolean clear) {
        for (int i = 0; i < frames.length; i++) {
            if (frames[i] != null) {
                frames[i].dispose();
                if (clear) frames[i] = null;
            }
        }
    }
}
