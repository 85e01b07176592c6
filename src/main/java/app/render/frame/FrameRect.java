package app.render.frame;

public class FrameRect {
}
