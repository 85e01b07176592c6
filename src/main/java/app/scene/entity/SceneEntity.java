package app.scene.entity;

public class SceneEntity {
}
