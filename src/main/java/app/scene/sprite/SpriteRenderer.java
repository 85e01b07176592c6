package app.scene.sprite;

public class SpriteRenderer {
}
