package app.style;

import app.media.MediaSet;
import app.util.IntList;
import com.app.engine.media.MediaManager;

/**
 * A scene background: the media set drawn behind a scene. A copy made from the core's style
 * shares its source and draws the same layers.
 */
public class BackgroundStyle extends MediaSet {
    private final MediaManager manager;
    private final Object source;
    private IntList layers;

    public BackgroundStyle(MediaManager manager, Object source) {
        this.manager = manager;
        this.source = source;
    }

    public Object getSource() {
        return source;
    }

    public MediaManager getManager() {
        return manager;
    }

    /** Resolves the layers to draw: an IntList or int[] pair source gives them directly. */
    public void init() {
        if (source instanceof IntList) {
            layers = new IntList((IntList) source);
        } else if (source instanceof int[]) {
            layers = new IntList((int[]) source);
        } else {
            layers = new IntList(0);
        }
    }

    /** Appends the background layers to the paint list. */
    public void draw(IntList list) {
        if (layers != null) {
            list.addAll(layers);
        }
    }
}
