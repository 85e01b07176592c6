package app.framework.graphics.opengl.gles.core.render.dispatch;

import app.render.gl.BaseDispatcher;

/**
 * The dispatcher of the stereo path, where the VR runtime owns the surface each eye is drawn to.
 */
public class StereoDispatcher extends BaseDispatcher {
}
