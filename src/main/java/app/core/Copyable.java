package app.core;

public interface Copyable {
}
