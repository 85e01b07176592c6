package app.render.frame;

public interface FrameDrawable {
}
