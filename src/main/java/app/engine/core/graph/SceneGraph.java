package app.engine.core.graph;

public class SceneGraph {
}
