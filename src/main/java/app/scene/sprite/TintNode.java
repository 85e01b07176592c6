package app.scene.sprite;

public class TintNode {
}
