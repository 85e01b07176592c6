/*
 * A ShapeStore subclass that adds no fields or methods of its own.
 */
package app.shape.image;

import app.shape.ShapeStore;

public class ImageShapeStore extends ShapeStore {
}
