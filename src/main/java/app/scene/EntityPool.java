package app.scene;

public class EntityPool {
}
