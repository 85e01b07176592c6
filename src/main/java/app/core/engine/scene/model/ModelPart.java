package app.core.engine.scene.model;

/**
 * A run of parts of a model's data, such as the frames of an animated sprite: the first part's
 * index and how many follow.
 */
public interface ModelPart {
	ModelData getData();

	int getIndex();

	int getLength();
}
