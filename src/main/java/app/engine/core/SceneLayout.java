package app.engine.core;

public class SceneLayout {
}
