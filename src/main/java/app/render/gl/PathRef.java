package app.render.gl;

public class PathRef {
}
