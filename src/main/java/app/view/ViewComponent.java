package app.view;

import com.app.engine.media.AudioManager;
import com.app.engine.media.MediaManager;

/**
 * The part of a game's view that the app core runs: its audio.
 */
public class ViewComponent extends AudioManager {

    public ViewComponent(MediaManager media) {
        super(media);
    }
}
