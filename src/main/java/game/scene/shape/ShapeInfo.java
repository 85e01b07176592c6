package game.scene.shape;

public class ShapeInfo {
}
