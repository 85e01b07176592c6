package app.scroll;

public interface Renderable {
}
