package app.render.node;

public interface Layoutable {
}
