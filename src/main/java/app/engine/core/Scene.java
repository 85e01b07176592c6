package app.engine.core;

public class Scene {
}
