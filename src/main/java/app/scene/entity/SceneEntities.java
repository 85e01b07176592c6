package app.scene.entity;

public class SceneEntities {
}
