package app.engine.core.render.view;

import app.render.bounds.Volume;
import app.render.geometry.CullVolume;
import app.render.paint.Paint;
import app.render.transform.Matrix4;
import app.render.transform.Transform;
import app.util.Ray;

/**
 * A convex volume of six planes; a point p is inside when a*x + b*y + c*z + d >= 0 for every plane.
 * Temporaries come from a small shared ring (obtain). As the paint of a 3D view it culls nodes and
 * leaves the 2D clip open.
 */
public class ViewFrustum extends Paint implements CullVolume, Volume {
	private static final ViewFrustum[] ring = new ViewFrustum[8];
	private static int next;

	/** Thickness of the volume set by setRay. */
	private static final float RAY_RADIUS = 0.001f;

	private final float[] planes = new float[24];
	private final float[] scratch = new float[24];

	public static synchronized ViewFrustum obtain() {
		next = (next + 1) % ring.length;
		if (ring[next] == null)
			ring[next] = new ViewFrustum();
		return ring[next];
	}

	private void setPlane(int i, float a, float b, float c, float d) {
		planes[i * 4] = a;
		planes[i * 4 + 1] = b;
		planes[i * 4 + 2] = c;
		planes[i * 4 + 3] = d;
	}

	/**
	 * A view-space frustum looking down -z: |x| <= -z / focalX, |y| <= -z / focalY, near <= -z <=
	 * far.
	 */
	public void set(float focalX, float focalY, float near, float far) {
		setPlane(0, focalX, 0, -1, 0);
		setPlane(1, -focalX, 0, -1, 0);
		setPlane(2, 0, focalY, -1, 0);
		setPlane(3, 0, -focalY, -1, 0);
		setPlane(4, 0, 0, -1, -near);
		setPlane(5, 0, 0, 1, far);
	}

	/** The box from (x0, y0, z0) to (x1, y1, z1), whichever way round each pair is given. */
	public void setBox(float x0, float y0, float z0, float x1, float y1, float z1) {
		setPlane(0, 1, 0, 0, -Math.min(x0, x1));
		setPlane(1, -1, 0, 0, Math.max(x0, x1));
		setPlane(2, 0, 1, 0, -Math.min(y0, y1));
		setPlane(3, 0, -1, 0, Math.max(y0, y1));
		setPlane(4, 0, 0, 1, -Math.min(z0, z1));
		setPlane(5, 0, 0, -1, Math.max(z0, z1));
	}

	/**
	 * The clip planes of a projection matrix (row-major): row 3 plus and minus rows 0, 1 and 2.
	 */
	public void setFrom(Matrix4 m) {
		for (int i = 0; i < 6; i++) {
			float sign = (i & 1) == 0 ? 1 : -1;
			int row = i >> 1;
			for (int c = 0; c < 4; c++)
				planes[i * 4 + c] = m.getElement(12 + c) + sign * m.getElement(row * 4 + c);
		}
	}

	/**
	 * Takes the planes into the space that m maps from: each plane becomes plane * m.
	 */
	public void apply(Matrix4 m) {
		for (int i = 0; i < 6; i++) {
			for (int c = 0; c < 4; c++) {
				float v = 0;
				for (int r = 0; r < 4; r++)
					v += planes[i * 4 + r] * m.getElement(r * 4 + c);
				scratch[i * 4 + c] = v;
			}
		}
		System.arraycopy(scratch, 0, planes, 0, planes.length);
	}

	public void transform(Matrix4 m) {
		apply(m);
	}

	/** Moves the volume by any transform, composed into a matrix first; null leaves it. */
	public void transform(Transform t) {
		if (t instanceof Matrix4) {
			apply((Matrix4) t);
		} else if (t != null) {
			Matrix4 m = new Matrix4();
			m.applyOther(0, t);
			apply(m);
		}
	}

	/**
	 * A thin box around the ray, from its origin on: two pairs of planes at RAY_RADIUS on either
	 * side of it, and a plane through the origin facing along it (the last plane is left open).
	 */
	public void setRay(Ray r) {
		float len = (float) Math.sqrt(r.dx * r.dx + r.dy * r.dy + r.dz * r.dz);
		float dx = r.dx / len, dy = r.dy / len, dz = r.dz / len;
		// u: any unit vector across the ray; v = d x u.
		float ux, uy, uz;
		if (Math.abs(dx) < 0.9f) {
			ux = 0; uy = dz; uz = -dy;
		} else {
			ux = -dz; uy = 0; uz = dx;
		}
		float ul = (float) Math.sqrt(ux * ux + uy * uy + uz * uz);
		ux /= ul; uy /= ul; uz /= ul;
		float vx = dy * uz - dz * uy, vy = dz * ux - dx * uz, vz = dx * uy - dy * ux;
		float du = ux * r.x + uy * r.y + uz * r.z;
		float dv = vx * r.x + vy * r.y + vz * r.z;
		setPlane(0, ux, uy, uz, RAY_RADIUS - du);
		setPlane(1, -ux, -uy, -uz, RAY_RADIUS + du);
		setPlane(2, vx, vy, vz, RAY_RADIUS - dv);
		setPlane(3, -vx, -vy, -vz, RAY_RADIUS + dv);
		setPlane(4, dx, dy, dz, -(dx * r.x + dy * r.y + dz * r.z));
		setPlane(5, 0, 0, 0, 1);
	}

	@Override
	public int intersectRect(float left, float top, float right, float bottom) {
		for (int i = 0; i < 6; i++) {
			float a = planes[i * 4], b = planes[i * 4 + 1], d = planes[i * 4 + 3];
			// The rectangle is outside when all four corners are on the outer side of one plane.
			// A plane across depth alone (near, far) cannot decide for a rectangle, which has none.
			if ((a != 0 || b != 0) && a * left + b * top + d < 0 && a * right + b * top + d < 0
					&& a * left + b * bottom + d < 0 && a * right + b * bottom + d < 0)
				return 0;
		}
		return 1;
	}
}
