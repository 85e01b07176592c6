package app.render.frame;

public class FrameSource {
}
