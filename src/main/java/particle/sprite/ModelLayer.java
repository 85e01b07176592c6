/*
 * Wraps one model part as an emitter layer whose life is the part's length. single builds the
 * one-element array used by emitters with a single model, with scale 0 and one layer.
 */
package particle.sprite;

import app.core.engine.scene.model.ModelPart;

/**
 * Emitter layer backed by a single model part.
 */
public class ModelLayer extends EmitterLayer {
	private final ModelPart model;

	public ModelLayer(float scale, int layerCount, ModelPart model) {
		super(scale, layerCount);
		this.model = model;
	}

	public static ModelLayer[] single(ModelPart model) {
		return new ModelLayer[]{new ModelLayer(0.0f, 1, model)};
	}

	@Override
	public final int getLife() {
		return model.getLength();
	}

	public final ModelPart getModel() {
		return model;
	}
}
