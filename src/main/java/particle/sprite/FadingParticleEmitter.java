/*
 * Emits textured particles that drift, grow and fade. On each tick advanceParticles walks the slot
 * arrays and frees any particle whose age has reached maxAge. Every other particle moves by its
 * velocity scaled by elapsed seconds, adds growRate to its size and lowers one color byte in step
 * with its age. The base class adds dt to ages only after this step, so the age seen here is the
 * value from before the current tick.
 */
package particle.sprite;

import app.scroll.AppNode;
import app.core.engine.scene.model.ModelPart;
import app.core.engine.scene.model.ModelSet;
import app.morph.BaseRenderer;
import app.morph.EffectNode;
import app.scene.node3d.state.BaseMesh3D;

/**
 * Textured particle emitter with growth and fade-out.
 * Each particle moves by its velocity, grows by {@code growRate} every tick
 * and fades out over {@code maxAge} milliseconds.
 */
public class FadingParticleEmitter extends TexturedParticleEmitter {

	/**
	 * Defaults to Integer.MAX_VALUE, so particles are not expired by age until setMaxAge lowers
	 * it.
	 */
	protected int maxAge = Integer.MAX_VALUE;
	private float growRate;
	private int mode;

	public FadingParticleEmitter(
			AppNode node, int family, int kind,
			ModelPart model, ModelSet set, int rgba, int seed) {
		this(node, family, kind,
				ModelLayer.single(model),
				set, rgba, seed);
	}

	public FadingParticleEmitter(
			AppNode node, int family, int kind,
			ModelLayer[] models, ModelSet set, int rgba, int seed) {
		// Extra flags 179 = 1|2|16|32|128 request positions, velocities, sizes, ages and colors in
		// allocateBuffers. Bit 4 is clear, so the texture mode is -1 and there is no rotation
		// array, and base flag 128 makes the batch flags start at 80.
		super(node, family, kind,
				128, 179,
				models, set, rgba, seed);
		setSpinRate(EMITTER_SPIN_RATE);
	}

	/**
	 * Switches the emitter to a mode; subclasses set up their emission for it after this call.
	 */
	public void onFrame(int mode) {
		this.mode = mode;
	}

	public final int getMode() {
		return mode;
	}


	@Override
	protected void advanceParticles(float invSeconds) {
		int[] ages = getAges();
		float[] positions = getPositions();
		float[] velocities = getVelocities();
		float[] sizes = getSizes();
		byte[] colors = getColorBytes();
		int count = getAliveCount();
		int channel = getColorChannelValue();

		// visited counts live slots so the loop stops after the last alive particle. posPtr (3
		// floats) and cPtr (colorStride bytes, starting at the colorChannel offset) must advance
		// for free slots too, or they lose alignment with slot i.
		for (int i = 0, visited = 0, posPtr = 0, cPtr = colorChannel; visited < count; i++) {
			int age = ages[i];
			if (age == Integer.MIN_VALUE) {
				posPtr += 3;
				cPtr += colorStride;
				continue;
			}

			visited++;
			// The particle is already counted in visited and count was read before the loop, so
			// removing it here does not end the loop early.
			if (age >= maxAge) {
				removeParticle(i);
				posPtr += 3;
				cPtr += colorStride;
			} else {
				positions[posPtr] += velocities[posPtr] * invSeconds;
				posPtr++;
				positions[posPtr] += velocities[posPtr] * invSeconds;
				posPtr++;
				positions[posPtr] += velocities[posPtr] * invSeconds;
				posPtr++;

				sizes[i] += growRate;
				// Fades linearly from the emitter's channel value toward zero: with channel 255
				// and maxAge 1000, age 250 gives 255 - 63750/1000 = 255 - 63 = 192.
				colors[cPtr] = (byte) (channel - age * channel / maxAge);
				cPtr += colorStride;
			}
		}
	}

	@Override
	protected EffectNode createSpriteEffect(BaseRenderer painter) {
		// Adds the emitter's model set as an effect on the mesh built by the base class and
		// disables that mesh's material.
		BaseMesh3D effect = (BaseMesh3D) super.createSpriteEffect(painter);
		effect.addEffectAndReset(getSettings());
		effect.getMaterial().setEnabled(false);
		return effect;
	}



	public void setMaxAge(int maxAge) {
		this.maxAge = maxAge;
	}

	public void setGrowRate(float growRate) {
		this.growRate = growRate;
	}



	/**
	 * Radians per second for the emitter spin; TexturedParticleEmitter.onEvent multiplies it by
	 * dt/1000.
	 */
	private static final float EMITTER_SPIN_RATE = 0.5235988f;
}
