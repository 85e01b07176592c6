package app.render.gl;

public class TargetRef {
}
