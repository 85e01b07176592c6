package app.engine.framework.scenes;

public class SceneSystem {
}
