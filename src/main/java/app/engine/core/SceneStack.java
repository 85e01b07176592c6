package app.engine.core;

public class SceneStack {
}
