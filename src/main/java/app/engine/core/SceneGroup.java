package app.engine.core;

public class SceneGroup {
}
