/*
 * Holds a camera's projection parameters and turns them, only when asked, into a projection
 * matrix, a view matrix copied from it, and an optional view frustum. Each setter stores
 * field-of-view, near and far values, picks a mode and raises dirty bits in flag group 7: 1 for
 * the projection, 2 for the view matrix and 4 for the frustum. getProjection, getViewRect and
 * getFrustum rebuild only what is marked and then clear its bit. getViewRect calls getProjection
 * first, so the view matrix is always copied from a current projection, and computeFrustum turns a
 * screen point into a ray through both.
 */
package app.morph;

import app.engine.core.render.view.Projectable;
import app.engine.core.render.view.ViewFrustum;
import app.render.geom.RenderSink;
import app.render.ColorUtil;
import app.entity.MathUtil;
import app.math.geom.ViewState;
import app.render.math.Vector3;
import app.render.transform.Matrix4;
import app.engine.core.render.transform.MatrixBase;
import app.render.transform.RectTransform;
import app.render.transform.Transform;
import app.scene.SceneBase;
import app.scroll.Orientation;
import entity.loader.ObjectEntityLoader;
import java.io.DataInput;
import java.io.IOException;

public class PerspectiveCamera extends Node3D implements Projectable {

	private static final RectTransform
			tmpRect = new Matrix4();
	/**
	 * Scratch shared by every camera; each computeFrustum call overwrites both.
	 */
	private static final float[]
			nearCorner = MathUtil.newVector4(),
			farCorner = MathUtil.newVector4();
	private static final float[] spanBuffer = new float[32];

	private float
			fovY, nearZ, farZ,
			fovDiag, fovX, skewX, skewY;

	private ViewFrustum frustum;
	private Matrix4
			projMatrix = new Matrix4(),
			viewMatrix = new Matrix4();
	/**
	 * Projection mode:
	 * 0 = projection matrix set directly,
	 * 1 to 3 = built by getProjection() from the stored parameters.
	 */
	protected int mode = 0;
	/**
	 * Off-axis shift used by mode 3; a nonzero magnitude selects setFovSkewed in getProjection.
	 * setShiftParams leaves it untouched, so a shift stored earlier by setShiftParamsFrom still
	 * applies there.
	 */
	private final Vector4 shift = new Vector4();
	private final ViewState viewport = new ViewState();

	protected PerspectiveCamera(SceneBase scene) {
		this(scene, 0);
	}

	protected PerspectiveCamera(SceneBase scene, int id) {
		super(scene,
				402, id);
		setFlags(2, 4);
		setFlags(7, 192);
		setFrustumEnabled(true);
	}

	public PerspectiveCamera(
			PerspectiveCamera node) {
		super(node);
		// The copy gets a frustum only if the source had one; copyFrom then marks everything dirty
		// so it is rebuilt from the copied values on demand.
		setFrustumEnabled(node.frustum != null);
		copyFrom(node);
	}

	/**
	 * Width spanned by an angle at a distance: for dist 10 and an angle of PI/2, tan(PI/4) is 1,
	 * giving 2 * 10 * 1 = 20.
	 */
	static public float fovToScale(
			float dist, float tangent) {
		// f = 2 * z * tan(fov / 2)
		return 2 * dist * ((float) Math.tan(
				tangent * 0.5f));
	}

	private void applyShift(Vector4 shift) {
		this.shift.set(shift);
	}

	private void setFovs(float x, float y) {
		fovX = x;
		fovY = y;
		fovDiag = ColorUtil.diagonal(x, y);
	}

	private void applyOrientation(
			float left, float right,
			float nearZ, float farZ, float rollZ) {
		Transform obj = getMarkedBounds();
		obj.reset();
		float r = (float) Math.PI;
		obj.addVector4(
				1, r, 1, 0, 0);
		// setSkewedParams passes viewWidth, viewHeight, viewDepth, outerFovX and outerFovZ, so the
		// delta becomes (viewWidth + viewDepth / 2, viewHeight + outerFovX / 2, -outerFovZ).
		obj.addDelta(1,
				left + nearZ / 2,
				right + farZ / 2,
				-rollZ);
	}

	/**
	 * Builds clip-space points at z -1 and z +1 for the same screen x and y (y negated), maps both
	 * by the view rect and divides by w; the consumer gets the near point as origin and far minus
	 * near as direction.
	 */
	public void computeFrustum(
			float sx, float sy, Transform centerObj,
			RenderSink consumer) {
		float[] p1 = nearCorner, p2 = farCorner;
		p1[0] = Orientation.toNdc(sx);
		p1[1] = -Orientation.toNdc(sy);
		p1[2] = -1.0f;
		p1[3] = 1;

		p2[0] = Orientation.toNdc(sx);
		p2[1] = -Orientation.toNdc(sy);
		p2[2] = +1.0f;
		p2[3] = 1;

		Matrix4 P = getProjection();
		float zFar = 0;
		// A nearZ of 0 leaves the ratio at 0, so no adjustment is made and no division by zero
		// occurs.
		if (nearZ != 0) {
			zFar = farZ / nearZ;
		}
		// For deep ranges, e.g. near 0.1 and far 20000 (ratio 200000), the far point's z is moved
		// by projection element 11.
		if (zFar > 100000) {
			p2[2] += P.getElement(11);
		}

		Transform V = getViewRect();
		V.transformFloats(p1, 0, 1, 4);
		V.transformFloats(p2, 0, 1, 4);

		MathUtil.homogenize(p1);
		MathUtil.homogenize(p2);
		consumer.setRay(
				p1[0], p1[1], p1[2],
				p2[0] - p1[0],
				p2[1] - p1[1],
				p2[2] - p1[2]);

		if (centerObj != null && !centerObj.isIdentity()) {
			consumer.applyTransform(centerObj);
		}
	}
	protected float getEffectiveFovY() {
		// Bit 8 of group 7 halves the value reported here; fovY itself stays unchanged.
		if (hasFlags(7, 8)) {
			return fovY / 2;
		} else {
			return fovY;
		}
	}

	public final float getFovX() {
		return fovX;
	}
	public final float getFarZ() { return farZ; }
	public final float getFocalX() {
		return getProjection().getElement(0);
	}

	public ViewFrustum getFrustum() {
		// Returns null while frustum support is off; otherwise it refills only when bit 4 is set.
		if (frustum != null && hasFlags(7, 4)) {
			updateFrustum(frustum);
			clearFlags(7, 4);
		}
		return frustum;
	}

	public void updateFrustum(ViewFrustum frustum) {
		frustum.set(getFocalX(),
			1 / fovY, nearZ, farZ);
	}

	public final float getHorizontalScale(float z) {
		return getVerticalScale(z) * fovY;
	}

	public final float getVerticalScale(float z) {
		return fovToScale(z, fovX);
	}
	public final float getNearZ() { return nearZ; }
	public final void projectPoint(
			float dx, float dy,
			float z, float depth,
			Vector3 worldSpace) {
		// Rescales by depth / z: dx 2, dy 1, z 4, depth 8 give w 2 and the point (4, 2, 8).
		float w = depth / z;
		worldSpace.set(
				dx * w,
				dy * w, depth);
	}

	public final float projectPoint(float x) {
		return getProjection().projectX(x);
	}
	@Override public Object copy() {
		return new PerspectiveCamera(this);
	}
	public final Matrix4 getProjection() {
		// Mode 0 has no case, so a matrix set through setProjection is kept and only the dirty bit
		// is cleared.
		if (hasFlags(7, 1)) {
			switch (mode) {
				case 1:
					projMatrix.setPerspective(
					fovX, fovY, nearZ, farZ);
					break;
				case 2:
					projMatrix.setOrtho(
							fovX, fovY, nearZ, farZ);
					break;
				case 3:
					if (shift.magnitude() != 0) {
						projMatrix.setFovSkewed(
								shift.x, shift.y,
								shift.z, shift.w,
								nearZ, farZ,
								skewX, skewY);
					} else {
						projMatrix.setPerspectiveFov(
							fovX, fovY,
							nearZ, farZ,
								skewX, skewY);
					}
					break;
			}
			clearFlags(7, 1);
		}
		return projMatrix;
	}

	public final RectTransform getViewRect() {
		Matrix4 P = getProjection();
		if (hasFlags(7, 2)) {
			Matrix4 M = viewMatrix;
			M.set(P);
			M.invalidate();
			clearFlags(7, 2);
		}
		return viewMatrix;
	}

	public final float horizontalOffset(float w, float z) {
		return w * getHorizontalScale(nearZ)
				* z / nearZ;
	}
	public final float verticalOffset(float h, float z) {
		return h * getVerticalScale(nearZ)
				* z / nearZ;
	}

	public void onChanged() {
	}

	/** The screen area the camera is shown in: the app's view, read again on each call. */
	public final ViewState getViewport() {
		getHost().getApp().copyViewState(viewport);
		return viewport;
	}

	public void setFrustumEnabled(boolean enabled) {
		if (!enabled) {
			frustum = null;
		} else {
			if (frustum == null) {
				frustum = new ViewFrustum();
			}
			setFlags(7, 4);
		}
	}

	@Override
	public final float getViewHeight() { return fovY; }

	protected void setFarZ(float z) {
		farZ = z;
	}

	public void setProjection(
			RectTransform viewRect) {
		// Multiplies into the current matrix instead of replacing it. Mode 0 stops getProjection
		// from overwriting the result, and markDirty(6) refreshes the view matrix and frustum but
		// not the projection.
		projMatrix.concatenate(viewRect);
		mode = 0;
		markDirty(6);
	}

	protected void setNearZ(float z) {
		nearZ = z;
	}
	public void setPerspectiveParams(
			float halfFovX, float halfFovY,
			float nearZ, float farZ) {
		setFovs(halfFovX, halfFovY);
		setNearZ(nearZ);
		setFarZ(farZ);
		mode = 1;
		markDirty(7);
	}

	public void setOrthoParams(
			float fovX, float fovY,
			float nearZ, float farZ) {
		setFovs(fovX, fovY);
		setNearZ(nearZ);
		setFarZ(farZ);
		mode = 2;
		markDirty(7);
	}
	@Override
	protected int getTypeCode() {
		return 8;
	}
	public void setSkewedParams(
			float viewWidth, float viewHeight,
			float viewDepth,
			float outerFovX, float outerFovY,
			float outerFovZ,
			float nearZ, float farZ) {
		// Float.MAX_VALUE in outerFovY selects deriving fovX as twice the angle of (outerFovX / 2,
		// outerFovZ); otherwise outerFovY is used directly. Either way fovY becomes viewDepth /
		// outerFovX.
		if (outerFovY == Float.MAX_VALUE) {
			setFovs((float) ColorUtil.angle(
							outerFovX / 2, outerFovZ) * 2,
					viewDepth / outerFovX);
		} else {
			setFovs(outerFovY, viewDepth / outerFovX);
		}
		setNearZ(nearZ);
		setFarZ(farZ);
		mode = 2;
		applyOrientation(
				viewWidth, viewHeight,
				viewDepth, outerFovX, outerFovZ);
		markDirty(7);
	}
	public void setShiftParams(
			float fovX, float fovY,
			float nearZ, float farZ,
			float skewX, float skewY) {
		setFovs(fovX, fovY);
		setNearZ(nearZ);
		setFarZ(farZ);
		this.skewX = skewX;
		this.skewY = skewY;
		mode = 3;
		markDirty(7);
	}

	public void setShiftParamsFrom(
			Vector4 shift,
			float fovY,
			float nearZ,
			float farZ,
			float skewX, float skewY) {
		// fovX comes from the shift vector's angle, and the shift is kept for the skewed branch of
		// getProjection.
		float fovX = shift.angle();
		setFovs(fovX, fovY);
		applyShift(shift);
		setNearZ(nearZ);
		setFarZ(farZ);
		this.skewX = skewX;
		this.skewY = skewY;
		mode = 3;
		markDirty(7);
	}

	public void copyFrom(PerspectiveCamera src) {
		mode = src.mode;
		fovY = src.fovY;
		nearZ = src.nearZ;
		farZ = src.farZ;
		fovDiag = src.fovDiag;
		fovX = src.fovX;
		skewX = src.skewX;
		skewY = src.skewY;
		shift.set(src.shift);
		projMatrix.set(src.projMatrix);
		viewMatrix.set(src.viewMatrix);
		// Modes 1 to 3 later recompute their matrix from the copied parameters, while mode 0 keeps
		// the copied projection; the view matrix is then recopied from it.
		markDirty(7);
	}
	protected void markDirty(int mode) {
		setFlags(7, mode);
		onStateChanged(2);
	}
	@Override public final float getInvHeight() {
		return 1 / fovY;
	}
	/* serialization */

	@Override public void readFrom(DataInput source, ObjectEntityLoader reader) throws IOException {
		super.readFrom(source, reader);
		reader.readEntry(402, this, source);
	}

	@Override public boolean applyValues(int key, float[] values) {
		boolean b = super.applyValues(key, values);
		if (!b) {
			switch (key) {
				case 104:
					setFarZ(values[0]);
					break;
				case 105:
					// degrees to radians
					setFovs(values[0] * 0.017453292F, fovY);
					break;
				case 108:
					setNearZ(values[0]);
					break;
				default: return b;
			}
			markDirty(7);
			onStateChanged(2);
			b = true;
		}
		return b;
	}

}
