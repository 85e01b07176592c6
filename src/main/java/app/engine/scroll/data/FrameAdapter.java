package app.engine.scroll.data;

public class FrameAdapter {
}
