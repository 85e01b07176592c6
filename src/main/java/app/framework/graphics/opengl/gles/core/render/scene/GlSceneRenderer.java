package app.framework.graphics.opengl.gles.core.render.scene;

public class GlSceneRenderer {
}
