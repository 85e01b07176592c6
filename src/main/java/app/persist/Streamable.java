package app.persist;

public interface Streamable {
}
