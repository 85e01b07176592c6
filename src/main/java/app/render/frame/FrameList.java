package app.render.frame;

public class FrameList {
}
