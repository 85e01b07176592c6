package base.app.engine.tree;

public class TagUtil {
}
