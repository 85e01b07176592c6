package app.morph;

import app.core.engine.scene.model.ModelData;
import app.core.engine.scene.model.ModelSet;
import app.render.math.Vector3;

/**
 * Vertex batch of camera-facing sprites: each sprite is a quad around its centre, spanned by a
 * right and an up vector, written as two triangles with texture coordinates from a fixed UV rect
 * or from a part of a model's data. Flag 8 adds one colour per sprite.
 */
public class GeometryBatch extends VertexBatch {
	private float uvLeft, uvTop, uvRight = 1, uvBottom = 1;
	private int uvRot;
	private final float[] uvs = new float[8];

	public GeometryBatch(BaseRenderer owner, int flags) {
		super(owner, flags);
	}

	/** Makes room for count sprites. */
	public void setCount(int count) {
		setMode(count);
	}

	/** Empties the batch before the sprites of a frame are added. */
	public void beginBatch() {
		markDirty();
	}

	public void setEffect(EffectNode effect) {
		setContent(effect);
	}

	/** Draws the batch with the image of set in texture slot slot of its effect. */
	public void bindSet(ModelSet set, int slot) {
		content.setEffect(slot, owner.createPass(set));
	}

	/** The UV rect of addSprite, turned by rot quarter turns. */
	public void setUvRect(float u, float v, float width, float height, int rot) {
		uvLeft = u;
		uvTop = v;
		uvRight = u + width;
		uvBottom = v + height;
		uvRot = rot;
	}

	/** Fills the colours of all sprites with one ARGB colour. */
	public void setSeed(int color) {
		fillIndices(color);
	}

	/** The colour of the sprite added last, from colors at offset. */
	public void writeColor(byte[] colors, int offset) {
		writeVertices(colors, offset);
	}

	/** A sprite at (x, y, z), halfWidth along right and halfHeight along up, with the UV rect. */
	public void addSprite(float x, float y, float z, float halfWidth, float halfHeight, Vector3 right, Vector3 up) {
		addQuad(x, y, z, right, up, halfWidth, halfHeight, uvLeft, uvTop, uvRight, uvBottom, uvRot);
	}

	/**
	 * A sprite showing part part of data, scale world units per texture unit. Bit 1 of flag
	 * mirrors it across, bit 2 upside down.
	 */
	public void addTypedSprite(float x, float y, float z, Vector3 right, Vector3 up, ModelData data, short part,
			byte flag, float scale) {
		float u0 = data.getU(part), v0 = data.getV(part);
		float u1 = u0 + data.width, v1 = v0 + data.height;
		if ((flag & 1) != 0) {
			float t = u0;
			u0 = u1;
			u1 = t;
		}
		if ((flag & 2) != 0) {
			float t = v0;
			v0 = v1;
			v1 = t;
		}
		addQuad(x, y, z, right, up, data.width * scale / 2, data.height * scale / 2, u0, v0, u1, v1, 0);
	}

	private void addQuad(float x, float y, float z, Vector3 r, Vector3 u, float w, float h, float uL, float vT,
			float uR, float vB, int rot) {
		// corner k (top left, top right, bottom right, bottom left) takes UV corner k + rot
		float[] t = uvs;
		t[0] = uL; t[1] = vT; t[2] = uR; t[3] = vT; t[4] = uR; t[5] = vB; t[6] = uL; t[7] = vB;
		int k = rot & 3;
		float rx = r.x * w, ry = r.y * w, rz = r.z * w;
		float ux = u.x * h, uy = u.y * h, uz = u.z * h;
		// triangles (top left, bottom left, top right) and (top right, bottom left, bottom right)
		vertex(x - rx + ux, y - ry + uy, z - rz + uz, t, k);
		vertex(x - rx - ux, y - ry - uy, z - rz - uz, t, k + 3);
		vertex(x + rx + ux, y + ry + uy, z + rz + uz, t, k + 1);
		vertex(x + rx + ux, y + ry + uy, z + rz + uz, t, k + 1);
		vertex(x - rx - ux, y - ry - uy, z - rz - uz, t, k + 3);
		vertex(x + rx - ux, y + ry - uy, z + rz - uz, t, k + 2);
	}

	private void vertex(float x, float y, float z, float[] uv, int corner) {
		float[] d = data;
		int p = dataSize;
		d[p] = x;
		d[p + 1] = y;
		if (positionOffset == 3) {
			d[p + 2] = z;
		}
		if (hasFlag(16)) {
			int c = (corner & 3) * 2;
			d[colorOffset] = uv[c];
			d[colorOffset + 1] = uv[c + 1];
			colorOffset += stride;
		}
		dataSize = p + stride;
	}
}
