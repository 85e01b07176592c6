package engine.scroll.render;

public abstract class DrawContext {
}
