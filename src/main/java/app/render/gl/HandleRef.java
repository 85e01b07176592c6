package app.render.gl;

public class HandleRef {
}
