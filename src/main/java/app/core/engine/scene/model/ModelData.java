package app.core.engine.scene.model;

/**
 * Where the parts of a model lie in its image: a grid of partCount cells of width x height
 * texture units, columns to a row from (u, v), drawn through texture slot slot.
 */
public class ModelData {
	public final float width;
	public final float height;
	public final int partCount;
	private final float u;
	private final float v;
	private final int columns;
	private final int slot;

	public ModelData(float u, float v, float width, float height, int columns, int partCount, int slot) {
		this.u = u;
		this.v = v;
		this.width = width;
		this.height = height;
		this.columns = Math.max(1, columns);
		this.partCount = partCount;
		this.slot = slot;
	}

	public final float getU(int part) {
		return u + (part % columns) * width;
	}

	public final float getV(int part) {
		return v + (part / columns) * height;
	}

	/** The height of a part per unit of its width, so a sprite of half width s is s * radius high. */
	public final float getRadius() {
		return height / width;
	}

	public final int getSlot() {
		return slot;
	}
}
