package app.base;

public interface Lifecycle {
}
