package app.engine.framework.render.gfx2d;

public class FrameSystem {
}
