package app.shape;

public class ShapeStore {
}
