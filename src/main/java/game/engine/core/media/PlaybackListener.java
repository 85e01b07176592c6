package game.engine.core.media;

import app.attach.Attachment;

/**
 * Hung on a playing scene to hear how its media ends.
 */
public interface PlaybackListener extends Attachment {

    void onCompletion(MediaHandle session, int code, int segment);

    /**
     * Returns true when the interruption was handled.
     */
    boolean onInterrupt(MediaHandle session, int type, int extra);
}
