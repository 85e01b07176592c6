package particle.sprite;

import app.core.engine.base.BaseObject;

/**
 * Base class for an emitter's layers.
 *
 * @see ModelLayer
 */
public abstract class EmitterLayer extends BaseObject {
	protected final float scale;

	public EmitterLayer(float scale, int n) {
		this.scale = scale;
		setLayerCount(n);
	}

	/**
	 * When layer 0's life is above 1, TexturedParticleEmitter switches to typed sprites.
	 */
	public abstract int getLife();
}
