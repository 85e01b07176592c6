package app.scene3;

public abstract class Scene3Base {
}
