package app.engine.scroll.data;

import app.core.engine.scene.model.ModelPart;

/**
 * Frame source of a particle emitter.
 */
public interface FrameAdapter extends ModelPart {
}
