package app.base.engine.render.frame;

public class FrameNode {
}
