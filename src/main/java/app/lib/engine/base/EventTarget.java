package app.lib.engine.base;

public interface EventTarget {
}
