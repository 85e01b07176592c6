package app.ref;

public interface RefCounted {
}
