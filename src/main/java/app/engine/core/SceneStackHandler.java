package app.engine.core;

public class SceneStackHandler {
}
