package app.gfx.frame;

public class DrawPipeline {
}
