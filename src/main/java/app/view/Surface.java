package app.view;

import app.audio.AudioContext;
import com.app.engine.media.MediaManager;

/**
 * The media surface a game view plays its sounds on.
 */
public class Surface extends AudioContext {

    public Surface(MediaManager media) {
        super(media);
    }
}
