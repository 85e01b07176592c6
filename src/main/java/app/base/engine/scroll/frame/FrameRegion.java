package app.base.engine.scroll.frame;

public class FrameRegion {
}
