package app.morph;

import app.render.transform.Matrix4;

/**
 * A light. Its mode (transformMode) is 0 for ambient light, which needs no transform, and 1 and
 * up for directional, omni and spot lights, which are placed by the node transform. It carries
 * a colour, an intensity, a spot cone (angle in radians and exponent), three attenuation factors
 * and a lens matrix for the spot projection.
 */
public class Skin extends Node3D {
	public int transformMode;
	private int color = 0xFFFFFF;
	private float intensity = 1;
	private float spotAngle = (float) (Math.PI / 4);
	private float spotExponent;
	private float attenuationConstant = 1, attenuationLinear, attenuationQuadratic;
	private final Matrix4 lens = new Matrix4();

	public Skin(BaseRenderer scene) {
		super(scene, 403);
	}

	protected Skin(Skin other) {
		super(other);
		transformMode = other.transformMode;
		color = other.color;
		intensity = other.intensity;
		spotAngle = other.spotAngle;
		spotExponent = other.spotExponent;
		attenuationConstant = other.attenuationConstant;
		attenuationLinear = other.attenuationLinear;
		attenuationQuadratic = other.attenuationQuadratic;
		lens.set(other.lens);
	}

	@Override
	public Object copy() {
		return new Skin(this);
	}

	public void setType(int mode) {
		transformMode = mode;
	}

	/** The mode, as the M3G loader names it. */
	public void setProjection(int mode) {
		setType(mode);
	}

	/** The mode, as the terrain rig names it. */
	public void setBoneId(int mode) {
		setType(mode);
	}

	/** Property 0 is the RGB colour; other keys are ignored. */
	public void setInt(int key, int value) {
		if (key == 0) {
			color = value & 0xFFFFFF;
		}
	}

	public void setKeyframe(int key, int value) {
		setInt(key, value);
	}

	public void setNear(float intensity) {
		this.intensity = intensity;
	}

	public void setRotation(float spotAngle) {
		this.spotAngle = spotAngle;
	}

	public void setFar(float spotExponent) {
		this.spotExponent = spotExponent;
	}

	/** Constant, linear and quadratic attenuation. */
	public void setScale(float constant, float linear, float quadratic) {
		attenuationConstant = constant;
		attenuationLinear = linear;
		attenuationQuadratic = quadratic;
	}

	public Matrix4 getLens() {
		return lens;
	}
}
