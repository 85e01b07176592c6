package app.core.engine.base;

public abstract class BaseObject {
}
