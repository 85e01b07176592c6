package app.render.geom;

/**
 * Maps vertex positions between spaces.
 */
public class PointMapper {
	/**
	 * Maps count positions (components values every stride, from vertex start) out of the unit
	 * box into bounds: 0 goes to the minimum and 1 to the maximum of each axis.
	 */
	public static void map(float[] src, float[] dst, int start, int count, int components, int stride, Bounds bounds) {
		for (int i = start * stride, end = (start + count) * stride; i < end; i += stride) {
			dst[i] = bounds.minX + src[i] * (bounds.maxX - bounds.minX);
			dst[i + 1] = bounds.minY + src[i + 1] * (bounds.maxY - bounds.minY);
			if (components > 2) {
				dst[i + 2] = bounds.minZ + src[i + 2] * (bounds.maxZ - bounds.minZ);
			}
		}
	}
}
