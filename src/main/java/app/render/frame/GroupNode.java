package app.render.frame;

public abstract class GroupNode {
}
