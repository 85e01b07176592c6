package app.render.gl;

public class BufferedRenderable {
}
