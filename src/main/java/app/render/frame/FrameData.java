package app.render.frame;

public class FrameData {
}
