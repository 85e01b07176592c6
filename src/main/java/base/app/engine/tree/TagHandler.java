package base.app.engine.tree;

public interface TagHandler {
}
