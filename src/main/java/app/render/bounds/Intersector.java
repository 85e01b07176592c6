package app.render.bounds;

import app.render.geom.RenderSink;
import app.render.math.Vector3;
import app.render.transform.Transform;

/**
 * Ray tests against indexed triangle meshes. Triangles come from an index list (null means the
 * vertices in order), read as separate triangles, or as strips when strip lengths are given.
 */
public class Intersector {
	private static final Vector3 a = new Vector3(), b = new Vector3(), c = new Vector3();

	/**
	 * Returns the distance along the ray to the nearest triangle hit, or Float.MAX_VALUE. count is
	 * the number of strips (or of triangles without strips), -1 for all. Positions are read from
	 * data (byte, short, int or float array) with components values every stride, and are moved by
	 * transform when one is given. The hit point goes to hit and the triangle's first vertex
	 * number to hitIndex[0], when these are given.
	 */
	public static float intersectMesh(short[] indices, short[] strips, Object data, int count, int type, int components,
			int stride, Transform transform, RenderSink ray, int[] hitIndex, Vector3 hit) {
		int vertices = (indices != null ? indices.length : java.lang.reflect.Array.getLength(data) / stride);
		float best = Float.MAX_VALUE;
		int n = 0;
		int stripCount = strips == null ? 1 : strips.length;
		if (count >= 0 && strips != null) {
			stripCount = Math.min(count, stripCount);
		}
		for (int s = 0; s < stripCount; s++) {
			int len = strips == null ? vertices : strips[s];
			// separate triangles step by 3, strips by 1
			int step = strips == null ? 3 : 1;
			int tris = strips == null ? len / 3 : len - 2;
			if (strips == null && count >= 0) {
				tris = Math.min(tris, count);
			}
			for (int t = 0; t < tris; t++) {
				int first = n + t * step;
				load(a, indices, first, data, components, stride, transform);
				load(b, indices, first + 1, data, components, stride, transform);
				load(c, indices, first + 2, data, components, stride, transform);
				float d = intersectTriangle(ray, a, b, c);
				if (d < best) {
					best = d;
					if (hitIndex != null) {
						hitIndex[0] = first;
					}
				}
			}
			n += len;
		}
		if (best != Float.MAX_VALUE && hit != null) {
			ray.apply(hit, best);
		}
		return best;
	}

	private static void load(Vector3 v, short[] indices, int i, Object data, int components, int stride,
			Transform transform) {
		int base = (indices != null ? indices[i] & 0xFFFF : i) * stride;
		v.set(value(data, base), value(data, base + 1), components > 2 ? value(data, base + 2) : 0);
		if (transform != null) {
			transform.transformPoint(v, 1);
		}
	}

	private static float value(Object data, int i) {
		if (data instanceof float[]) return ((float[]) data)[i];
		if (data instanceof short[]) return ((short[]) data)[i];
		if (data instanceof byte[]) return ((byte[]) data)[i];
		return ((int[]) data)[i];
	}

	/** Möller-Trumbore, both faces; Float.MAX_VALUE when missed or behind the origin. */
	private static float intersectTriangle(RenderSink r, Vector3 p0, Vector3 p1, Vector3 p2) {
		float e1x = p1.x - p0.x, e1y = p1.y - p0.y, e1z = p1.z - p0.z;
		float e2x = p2.x - p0.x, e2y = p2.y - p0.y, e2z = p2.z - p0.z;
		float px = r.dirY * e2z - r.dirZ * e2y, py = r.dirZ * e2x - r.dirX * e2z, pz = r.dirX * e2y - r.dirY * e2x;
		float det = e1x * px + e1y * py + e1z * pz;
		if (Math.abs(det) < 1e-9f) {
			return Float.MAX_VALUE;
		}
		float inv = 1 / det;
		float tx = r.offsetX - p0.x, ty = r.offsetY - p0.y, tz = r.offsetZ - p0.z;
		float u = (tx * px + ty * py + tz * pz) * inv;
		if (u < 0 || u > 1) {
			return Float.MAX_VALUE;
		}
		float qx = ty * e1z - tz * e1y, qy = tz * e1x - tx * e1z, qz = tx * e1y - ty * e1x;
		float v = (r.dirX * qx + r.dirY * qy + r.dirZ * qz) * inv;
		if (v < 0 || u + v > 1) {
			return Float.MAX_VALUE;
		}
		float d = (e2x * qx + e2y * qy + e2z * qz) * inv;
		return d >= 0 ? d : Float.MAX_VALUE;
	}
}
