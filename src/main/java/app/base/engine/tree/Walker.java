package app.base.engine.tree;

public class Walker {
}
