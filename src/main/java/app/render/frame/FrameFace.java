package app.render.frame;

public class FrameFace {
}
