package app.render.paint;

public class RenderPool {
}
