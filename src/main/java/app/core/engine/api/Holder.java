package app.core.engine.api;

public interface Holder {
}
