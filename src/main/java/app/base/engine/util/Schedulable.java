package app.base.engine.util;

public interface Schedulable {
}
