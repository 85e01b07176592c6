package app.base.engine.util;

public abstract class Visitor {
}
