package app.engine.framework.common;

public interface Disposable {
}
