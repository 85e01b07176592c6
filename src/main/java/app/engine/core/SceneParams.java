package app.engine.core;

public class SceneParams {
}
