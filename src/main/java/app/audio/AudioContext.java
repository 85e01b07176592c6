package app.audio;

import com.app.engine.media.MediaManager;

/**
 * Where sounds are played: the platform's media manager.
 */
public class AudioContext {

    private final MediaManager media;

    public AudioContext(MediaManager media) {
        this.media = media;
    }

    public final MediaManager getMediaManager() {
        return media;
    }
}
