package app.ref;

public interface Referenceable {
}
