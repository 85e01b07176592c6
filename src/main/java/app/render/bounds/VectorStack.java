package app.render.bounds;

public class VectorStack {
}
