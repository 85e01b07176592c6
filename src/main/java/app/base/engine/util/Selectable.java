package app.base.engine.util;

public interface Selectable {
}
