package app.element;

public interface Element {
}
