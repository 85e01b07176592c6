package app.persist;

public interface Persistable {
}
