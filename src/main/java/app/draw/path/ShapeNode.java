package app.draw.path;

public abstract class ShapeNode {
}
