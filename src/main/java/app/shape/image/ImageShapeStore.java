package app.shape.image;

public class ImageShapeStore {
}
