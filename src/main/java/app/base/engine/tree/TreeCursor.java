package app.base.engine.tree;

public abstract class TreeCursor {
}
