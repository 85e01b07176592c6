package app.engine.sound;

import game.display.DisplaySource;

/**
 * Base of the media sources that sounds are loaded through.
 */
public abstract class DisplayBase extends DisplaySource {
}
