package app.engine.core;

public class SceneCommand {
}
