package app.framework.graphics.opengl.gles.core.render.dispatch;

public class StereoDispatcher {
}
