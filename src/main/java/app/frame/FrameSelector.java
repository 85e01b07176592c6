package app.frame;

public class FrameSelector {
}
