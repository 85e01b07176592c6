package app.render.frame;

public class FrameBinding {
}
