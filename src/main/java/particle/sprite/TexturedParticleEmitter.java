/*
 * Draws particles as camera-facing quads through a geometry batch created from the root renderer.
 * The constructor picks the texture mode, batch flags and sprite effect and binds the model set;
 * allocateBuffers then sizes the batch and fixes its UV rectangle. Each draw derives right and up
 * vectors from the current transform and turns them by the emitter-wide rotationAngle and any
 * per-particle rotations. It then adds one sprite per live slot, with that slot's color. onEvent
 * advances rotationAngle by spinRate before running the base tick.
 */
package particle.sprite;

import app.scene.LayoutNode;
import app.render.geom.Bounds;
import app.render.transform.Matrix4;
import app.render.transform.RectTransform;
import app.render.transform.Transform;
import app.render.math.Vector3;
import app.scroll.AppNode;
import app.scroll.ColorCodec;
import app.scroll.RenderContext;
import app.scroll.Renderable;
import app.core.engine.scene.model.ModelData;
import app.core.engine.scene.model.ModelPart;
import app.core.engine.scene.model.ModelSet;
import app.morph.BaseNode;
import app.morph.BaseRenderer;
import app.morph.EffectNode;
import app.morph.GeometryBatch;
import app.morph.NodeHolder;
import app.morph.Renderer3D;

public abstract class TexturedParticleEmitter extends ParticleEmitterBase implements Renderable, NodeHolder {
	private float rotationAngle;
	private float spinRate;
	private float minRandomAngle = -6.2831855f;
	private float maxRandomAngle = +6.2831855f;
	private boolean randomSign;

	private final ModelLayer[] models;
	private final ModelSet settings;
	private GeometryBatch renderer;

	private static final Vector3 tmpVecA = new Vector3();
	private static final Vector3 tmpVecB = new Vector3();
	private static final Vector3 tmpVecC = new Vector3();
	private static final Vector3 tmpVecD = new Vector3();
	private static final Vector3 tmpVecE = new Vector3();
	private static final RectTransform tmpMatrix = new Matrix4();

	protected TexturedParticleEmitter(
			AppNode node, int family, int kind, int baseFlags, int extraFlags,
			ModelLayer[] modelLayers, ModelSet set, int rgba, int seed) {
		// Bit 4 of extraFlags selects texture mode 3, which gives every slot a rotation entry;
		// otherwise the mode is -1 and no rotation array exists.
		super(node,
				family, kind, baseFlags, extraFlags,
				modelLayers,
				(extraFlags & 4) != 0 ? 3 : -1,
				rgba, seed);

		this.models = modelLayers;
		this.settings = set;

		BaseRenderer root = (BaseRenderer) node.getRoot();
		// Batch flags start at 16; base flag 0x80 switches them to 80 and a color array adds 8, so
		// FadingParticleEmitter's 128/179 yields 88.
		int rendererFlags = 16;
		if ((baseFlags & 0x80) != 0) {
			rendererFlags = 80;
		}
		if (hasFlags(6, 128)) {
			rendererFlags |= 8;
		}
		this.renderer = root.createBatch(rendererFlags);

		// Bit 128 of group 3 is set when there are several layers or the first model is longer
		// than one. It suppresses the fixed UV rectangle in allocateBuffers and forces typed
		// sprites in draw.
		if (getLayerCount() > 1 || getLayerLife(0) > 1) {
			setFlags(3, 128);
		}

		EffectNode effect = createSpriteEffect(root);
		root.registerBuffer(effect);
		renderer.setEffect(effect);
		// The set is bound using the data slot of the first layer's model, so modelLayers must not
		// be empty.
		renderer.bindSet(set, modelLayers[0].getModel().getData().getSlot());
	}



	protected static void computeRotationVectors(
			final float angle,
			final Vector3 vecA, final Vector3 vecB) {
		// Builds an in-plane basis rotated by angle: angle 0 gives right (1,0,0) and up (0,1,0);
		// angle π/2 gives (0,1,0) and (-1,0,0).
		final float c = (float) Math.cos(angle);
		final float s = (float) Math.sin(angle);
		vecA.x = +c;
		vecA.y = +s;
		vecA.z = 0;
		vecB.x = -s;
		vecB.y = +c;
		vecB.z = 0;
	}

	protected static void transformParticleVectors(
			final Renderer3D gr3d,
			final Transform transform,
			final Vector3 vecA, final Vector3 vecB) {
		// Combines the pending model-view with the draw transform in its first child, reads two
		// basis vectors from that child, then selects it.
		final Transform modelView = gr3d.getPendingTransform();

		Matrix4 matrix = (Matrix4) modelView.getChild(0);
		matrix.concatenate(modelView);
		matrix.applyOther(0, transform);
		applyTransform(matrix, vecA, vecB);

		modelView.selectChild(0);
	}

	protected static void applyTransform(
			final Matrix4 transform,
			final Vector3 vecA, final Vector3 vecB) {
		transform.getBasis(vecA, vecB, null,
				1, true);
	}

	protected static void applyRotationMatrix(
			final float angle, final Vector3 vecA, final Vector3 vecB, final Vector3 vN) {
		RectTransform tTemp = tmpMatrix;
		// Rotates both vectors by angle around axis vN through the static matrix shared by all
		// emitters.
		tTemp.setRect(angle, vN.x, vN.y, vN.z);
		tTemp.transformPoint(vecA, 0);
		tTemp.transformPoint(vecB, 0);
	}



	@Override
	public boolean acceptsChild(LayoutNode child) {
		if (!super.acceptsChild(child)) {
			return false;
		}

		// Only node holders that BaseNode.areEquivalent matches with this emitter are accepted as
		// children.
		if (!(child instanceof NodeHolder)) {
			return false;
		}

		if (!BaseNode.areEquivalent(this, (NodeHolder) child)) {
			return false;
		}

		return true;
	}

	@Override
	protected void applyRandomRanges() {
		fillRandomRange(minRandomAngle, maxRandomAngle, randomSign);
	}

	/**
	 * Draws the particles as quads through the geometry batch.
	 */
	@Override
	public void draw(RenderContext ctx, Transform transform, int scope) {
		Renderer3D gr3d = (Renderer3D) ctx;

		int[] ages = getAges();
		float[] positions = getPositions();
		float[] rotations = getRotations();
		float[] sizes = getSizes();
		byte[] colors = getColorBytes();

		Vector3 emitRight = tmpVecA;
		Vector3 emitUp = tmpVecB;
		Vector3 vector = tmpVecC;
		Vector3 right = tmpVecD;
		Vector3 up = tmpVecE;

		transformParticleVectors(gr3d, transform, emitRight, emitUp);

		final boolean hasRotationMatrix;
		// When anything rotates, vector becomes emitRight × emitUp, the axis for rotations.
		// hasRotationMatrix is true only if both vectors lie within 0.05 of the z = 0 plane. In
		// that case per-particle angles use the cos/sin basis instead of an axis rotation.
		if (this.rotationAngle != 0 || rotations != null) {
			vector.cross(emitRight, emitUp);
			if (this.rotationAngle != 0) {
				applyRotationMatrix(this.rotationAngle, emitRight, emitUp, vector);
			}
			hasRotationMatrix = Math.abs(emitUp.z) < EMITTER_MAX_UP_DEVIATION
					&&
					Math.abs(emitRight.z) < EMITTER_MAX_UP_DEVIATION;
		} else {
			hasRotationMatrix = false;
		}

		right.set(emitRight);
		up.set(emitUp);

		final boolean premul = premultiplyAlpha;

		int remaining = getAliveCount();
		int colorInc = colorStride;

		int texStride = getColorStride();

		byte[] layerIds = getLayerIds();
		short[] types = getTypes();
		byte[] flags = getFlags();

		ModelData spriteData = models[0].getModel().getData();
		final float spriteRadius;
		final boolean useTypedSprite;
		// Only a single one-part model without bit 128 uses plain sprites sized by the model
		// radius; every other case uses typed sprites looked up per particle.
		if (models.length == 1
				&&
				spriteData.partCount == 1
				&&
				!hasFlags(3, 128)) {
			useTypedSprite = false;
			spriteRadius = spriteData.getRadius();
		} else {
			spriteRadius = 0;
			useTypedSprite = true;
		}

		GeometryBatch render = renderer;
		render.beginBatch();

		int posPtr = 0;
		int cPtr = 0;
		int rPtr = 0;

		// posPtr, cPtr and rPtr advance by 3, colorStride and texStride for free and live slots
		// alike, which keeps them aligned with slot i.
		for (int i = 0, visited = 0; visited < remaining; i++) {
			if (ages[i] == Integer.MIN_VALUE) {
				posPtr += 3;
				cPtr += colorInc;
				rPtr += texStride;
				continue;
			}

			if (rotations != null) {
				if (hasRotationMatrix) {
					computeRotationVectors(rotations[rPtr], right, up);
				} else {
					// Each particle restarts from the emitter basis, so one particle's rotation
					// does not carry into the next.
					right.set(emitRight);
					up.set(emitUp);
					applyRotationMatrix(rotations[rPtr], right, up, vector);
				}
			}

			rPtr += texStride;

			float sz = sizes[i];
			float px = positions[posPtr++];
			float py = positions[posPtr++];
			float pz = positions[posPtr++];

			if (!useTypedSprite) {
				render.addSprite(px, py, pz, sz, sz * spriteRadius, right, up);
			} else {
				ModelData particleData = spriteData;
				if (layerIds != null) {
					// The stored layer id indexes models, so it must be below the number of
					// layers.
					particleData = models[layerIds[i]].getModel().getData();
				}

				short type = 0;
				byte flag = 0;
				if (types != null) {
					type = types[i];
				}
				if (flags != null) {
					flag = flags[i];
				}

				// Scale is the size over half the model width: size 16 on a 64-wide model gives 16
				// * 2 / 64 = 0.5.
				render.addTypedSprite(px, py, pz, right, up, particleData, type, flag,
						sz * 2 / particleData.width);
			}

			if (colors != null) {
				// When premultiplied alpha is preferred, the color passes through
				// ColorCodec.copyColor into the shared scratch before writing; otherwise the
				// stored bytes go to the batch directly.
				if (premul) {
					ColorCodec.copyColor(colors, cPtr, scratchColor, 0, 1);
					render.writeColor(scratchColor, 0);
				} else {
					render.writeColor(colors, cPtr);
				}
			}
			cPtr += colorInc;
			visited++;
		}

		gr3d.setLayer(getLayerIndex());
		render.draw(gr3d, transform, scope);
	}



	@Override
	public void allocateBuffers(int total) {
		super.allocateBuffers(total);

		// The batch is sized to the same slot count as the particle arrays.
		renderer.setCount(total);

		// Without bit 128, every sprite uses the first model's UV rectangle, fixed once here.
		if (!hasFlags(3, 128)) {
			final ModelPart model = getModelAt(0);
			ModelData modelData = model.getData();
			int slot = model.getIndex();
			float u = modelData.getU(slot);
			float v = modelData.getV(slot);
			renderer.setUvRect(u, v, modelData.width, modelData.height, 0);
		}

		if (hasFlags(6, 128)) {
			renderer.setSeed(getColor(0));
		}
	}

	protected EffectNode createSpriteEffect(BaseRenderer painter) {
		return (EffectNode) painter.createNode(NODE_TYPE_ID);
	}

	protected final ModelSet getSettings() {
		return settings;
	}

	public final ModelPart getModelAt(int layer) {
		return models[layer].getModel();
	}

	/**
	 * Hook run after update when a type array exists; it does nothing here.
	 */
	protected void onPostUpdate() {}

	public void setSpinRate(float spinRate) {
		this.spinRate = spinRate;
	}



	@Override
	public final BaseNode getNode() {
		return renderer;
	}

	@Override
	protected void onDispose() {
		super.onDispose();
		renderer.release();
	}

	@Override
	protected void onEvent(int dt) {
		// The angle grows by spinRate per second: 0.5 over a 100 ms tick adds 0.05.
		rotationAngle += spinRate * dt / 1000.0f;
		super.onEvent(dt);
	}

	@Override
	public void update() {
		super.update();

		if (getTypes() != null) {
			onPostUpdate();
		}
	}

	@Override
	protected void drawParticleQuads(Bounds outBounds) {
		int[] ages = getAges();
		float[] positions = getPositions();
		float[] sizes = getSizes();
		int remaining = getAliveCount();
		for (int i = 0, visited = 0, posPtr = 0; visited < remaining; i++) {
			if (ages[i] == Integer.MIN_VALUE) {
				posPtr += 3;
				continue;
			}
			float x = positions[posPtr++];
			float y = positions[posPtr++];
			float z = positions[posPtr++];
			float s = sizes[i];
			// Each particle adds a square of half-size s, lying in its own z plane, to the bounds.
			outBounds.includePoints(x - s, y - s, z, x + s, y + s, z);
			visited++;
		}
	}

	private static final int NODE_TYPE_ID = 412;

	/**
	 * Largest z component allowed in either basis vector for draw to use the cos/sin rotation
	 * shortcut.
	 */
	private static final float EMITTER_MAX_UP_DEVIATION = 0.05f;
}
