package app.render.frame;

public class RenderNode {
}
