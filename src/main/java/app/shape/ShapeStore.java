package app.shape;

/**
 * A store of shapes that a level names; ImageShapeStore holds images, ModelShapeStore 3D data.
 */
public abstract class ShapeStore {
}
