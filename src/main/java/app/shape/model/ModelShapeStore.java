package app.shape.model;

public class ModelShapeStore {
}
