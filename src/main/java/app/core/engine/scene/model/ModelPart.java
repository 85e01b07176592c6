package app.core.engine.scene.model;

public class ModelPart {
}
