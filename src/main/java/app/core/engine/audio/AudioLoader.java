package app.core.engine.audio;

import app.state.Owner;

/**
 * Owner that sounds are loaded for.
 */
public class AudioLoader implements Owner {
}
