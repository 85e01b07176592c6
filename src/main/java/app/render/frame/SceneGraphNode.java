package app.render.frame;

public abstract class SceneGraphNode {
}
