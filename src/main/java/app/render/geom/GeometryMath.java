package app.render.geom;

import app.render.bounds.Intersector;
import app.render.math.Vector3;
import app.render.transform.Transform;

/**
 * Distance measures on interleaved float vertex data.
 */
public class GeometryMath {
	/**
	 * Distance along the ray to the nearest triangle of the float vertices in data; see
	 * Intersector.intersectMesh for the arguments.
	 */
	public static float distance(short[] indices, short[] strips, float[] data, int count, int type, int components,
			int stride, Transform transform, RenderSink ray, int[] hitIndex, Vector3 hit) {
		return Intersector.intersectMesh(indices, strips, data, count, type, components, stride, transform, ray, hitIndex,
				hit);
	}
}
