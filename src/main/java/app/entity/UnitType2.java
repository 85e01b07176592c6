/*
 * Builds a unit type's sprite Placement and scale from tables indexed first by variant (0 to 3)
 * and then, for the three color tables, by the static counter (0 or 1). counter starts at 0 and
 * resetCounter only ever sets it to 1. Construction therefore reads column 0 until that call and
 * column 1 afterwards.
 */
package app.entity;

import app.scroll.ColorPacker;

public class UnitType2 {
	private static int counter;

	private static final float[][][] COLORS_A = { { { 0.40f, 0.40f, 0.50f, 1 }, { 0.40f, 0.40f, 0.50f, 1 } },
			{ { 0.40f, 0.40f, 0.50f, 1 }, { 0.40f, 0.40f, 0.50f, 1 } },
			{ { 0.20f, 0.20f, 0.40f, 1 }, { 0.35f, 0.35f, 0.45f, 1 } },
			{ { 0.50f, 0.50f, 0.50f, 1 }, { 0.50f, 0.50f, 0.50f, 1 } } };

	private static final float[][][] COLORS_B = { { { 1.7f, 1.6f, 1.4f, 1 }, { 1.7f, 1.6f, 1.4f, 1 } },
			{ { 2.0f, 1.5f, 1.0f, 1 }, { 2.0f, 1.5f, 1.0f, 1 } },
			{ { 1.9f, 1.6f, 1.5f, 1 }, { 1.6f, 1.3f, 1.2f, 1 } },
			{ { 2.0f, 2.0f, 1.9f, 1 }, { 2.0f, 2.0f, 1.9f, 1 } } };

	private static final float[][][] COLORS_C = {

			{ { 0.80f, 0.80f, 0.90f, 1 }, { 0.80f, 0.80f, 0.90f, 1 } },
			{ { 0.60f, 0.60f, 0.80f, 1 }, { 0.60f, 0.60f, 0.80f, 1 } },
			{ { 0.30f, 0.30f, 0.50f, 1 }, { 0.60f, 0.60f, 0.70f, 1 } },
			{ { 1.00f, 1.00f, 1.00f, 1 }, { 1.00f, 1.00f, 1.00f, 1 } } };

	private final static float[] SCALES = new float[] { 0.4f, 2.0f, 5f, 1.5f };

	// packs the color normalized by its largest component
	private final static int maxColorIndex(float r, float g, float b) {
		final float max = Math.max(r, Math.max(g, b));
		return ColorPacker.packRgb(r / max, g / max, b / max);
	}

	public int gridWidth;
	public int gridHeight;
	public int w;
	public int noiseScale;
	public int seed;
	public int range;
	public int variant;
	public Placement sprite;
	public float scale;

	public UnitType2(int gridWidth, int gridHeight, int w, int noiseScale, int seed, int range, int variant) {
		this.gridWidth = gridWidth;
		this.gridHeight = gridHeight;
		this.w = w;
		this.noiseScale = noiseScale;
		this.seed = seed;
		this.range = range;
		this.variant = variant;

		// For variant 1 with counter 0, colB is {2.0, 1.5, 1.0}. idx then packs {1.0, 0.75, 0.5},
		// cLen is 2.0 and scale is SCALES[1], also 2.0. colA and colC are packed as given.
		final float[] colA = COLORS_A[variant][counter];
		final float[] colB = COLORS_B[variant][counter];
		final float[] colC = COLORS_C[variant][counter];

		int u = ColorPacker.packColor(2, colA, 0);
		int idx = maxColorIndex(colB[0], colB[1], colB[2]);
		int hdr = ColorPacker.packColor(2, colC, 0);

		float cLen = Math.max(colB[0], Math.max(colB[1], colB[2]));
		sprite = new Placement(u, idx, cLen, hdr);
		this.scale = SCALES[variant];
	}

	public static void resetCounter() {
		counter = 1;
	}
}
