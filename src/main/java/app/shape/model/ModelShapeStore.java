/*
 * A ShapeStore subclass that adds no fields or methods of its own.
 */
package app.shape.model;

import app.shape.ShapeStore;

public class ModelShapeStore extends ShapeStore {
}
