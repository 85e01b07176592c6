package app.engine.core;

public class SceneRequest {
}
