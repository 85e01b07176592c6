package app.ref;

public interface Duplicable {
}
