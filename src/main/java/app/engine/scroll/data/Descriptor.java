package app.engine.scroll.data;

import app.core.engine.scene.model.ModelSet;

/**
 * Colour source of a particle emitter: the image its frames are cut from.
 */
public interface Descriptor extends ModelSet {
}
