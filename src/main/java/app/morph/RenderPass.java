package app.morph;

public class RenderPass {
}
