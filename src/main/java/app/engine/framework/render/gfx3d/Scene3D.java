package app.engine.framework.render.gfx3d;

public class Scene3D {
}
