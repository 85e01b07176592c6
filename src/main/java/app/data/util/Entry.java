package app.data.util;

import app.render.frame.Frame;

/**
 * A listed entry that shows a frame (an icon), or null when it has none.
 */
public interface Entry {
    Frame getFrame();
}
