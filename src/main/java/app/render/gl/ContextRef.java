package app.render.gl;

public class ContextRef {
}
