package app.core.engine.scene.model;

import app.render.frame.FrameData;

/**
 * The image a model's parts are cut from, bound to a texture slot of the nodes that draw them.
 */
public interface ModelSet extends FrameData {
}
