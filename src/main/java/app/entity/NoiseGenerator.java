package app.entity;

import java.util.Random;

/**
 * Value noise from a seed: random values on a coarse lattice, interpolated between lattice
 * points.
 */
public class NoiseGenerator {
	private final int seed;

	public NoiseGenerator(int seed) {
		this.seed = seed;
	}

	/**
	 * Fills width * height signed bytes, row by row. scale is the lattice spacing in cells, so
	 * larger scales give smoother noise.
	 */
	public byte[] generate(int width, int height, int scale) {
		int step = Math.max(scale, 1);
		int cols = width / step + 2;
		int rows = height / step + 2;
		Random rng = new Random(seed);
		float[] lattice = new float[cols * rows];
		for (int i = 0; i < lattice.length; i++)
			lattice[i] = rng.nextInt(256) - 128;

		byte[] out = new byte[width * height];
		for (int y = 0; y < height; y++) {
			int ly = y / step;
			float fy = (float) (y % step) / step;
			for (int x = 0; x < width; x++) {
				int lx = x / step;
				float fx = (float) (x % step) / step;
				int i = ly * cols + lx;
				float top = lattice[i] + (lattice[i + 1] - lattice[i]) * fx;
				float bottom = lattice[i + cols] + (lattice[i + cols + 1] - lattice[i + cols]) * fx;
				out[y * width + x] = (byte) Math.round(top + (bottom - top) * fy);
			}
		}
		return out;
	}
}
