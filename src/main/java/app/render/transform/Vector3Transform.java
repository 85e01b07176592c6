/*
 * Keeps the rotation of a ComposedTransform as three Euler angles, rotation type 1. Axis-angle,
 * direction-pair and quaternion inputs are set on the static sharedMatrix and read back with
 * getEulerAngles, then bit 4 and version are updated. reset and clearDirty restore DEFAULT_VEC3
 * after the base class runs. setVecTriple is not overridden, so the empty version in Transform
 * applies.
 */
package app.render.transform;

import app.render.ColorUtil;
import app.render.math.Vector3;

public class Vector3Transform extends ComposedTransform {
  private static final float[] tmpDelta = new float[3];

  public Vector3Transform() {
    super(0x80);
  }

  public Vector3Transform(Vector3Transform other) {
    super(other);
  }

  @Override
  public void reset() {
    super.reset();
    if (values != null) {
      System.arraycopy(ColorUtil.DEFAULT_VEC3, 0, values, 0, 3);
    }
  }

  @Override
  public void setVector4(float x, float y, float z, float w) {
    if (values == null) {
      allocateValues();
    }
    sharedMatrix.setAxisAngle(x, y, z, w);
    sharedMatrix.getEulerAngles(values);
    dirtyMask |= 4;
    version = ((short) (version + 1));
  }

  @Override
  public void clearDirty() {
    super.clearDirty();
    if (values != null) {
      System.arraycopy(ColorUtil.DEFAULT_VEC3, 0, values, 0, 3);
    }
  }

  @Override
  public void setVecPair(Vector3 a, Vector3 b) {
    if (values == null) {
      allocateValues();
    }
    sharedMatrix.setVecPair(a, b);
    sharedMatrix.getEulerAngles(values);
    dirtyMask |= 4;
    version = ((short) (version + 1));
  }

  @Override
  public void setQuad(float x, float y, float z, float w) {
    if (values == null) {
      allocateValues();
    }
    sharedMatrix.setQuaternion(x, y, z, w);
    sharedMatrix.getEulerAngles(values);
    dirtyMask |= 4;
    version = ((short) (version + 1));
  }

  @Override
  public Object copy() {
    return new Vector3Transform(this);
  }

  /**
   * With values present, the axis-angle form is read from the rebuilt matrix, so this call may
   * trigger a rebuild.
   */
  @Override
  public void readVector4(float[] out) {
    if (values == null) {
      System.arraycopy(ColorUtil.DEFAULT_VEC4, 0, out, 0, 4);
    } else {
      getDelegate().readVector4(out);
    }
  }

  @Override
  protected final void allocateValues() {
    values = new float[3];
  }

  @Override
  protected final int getRotationType() {
    return 1;
  }

  @Override
  public int getDimension() {
    return 5;
  }

  protected void copyFromNode(Vector3Transform other) {
    super.copyFrom(other);
  }

  @Override
  protected void copyState(Transform other) {
    copyFromNode((Vector3Transform) other);
  }

  /**
   * a is ignored; the axis-angle input becomes Euler deltas in the static tmpDelta, which are
   * added per angle.
   */
  @Override
  public void addVector4(int a, float x, float y, float z, float w) {
    if (values == null) {
      allocateValues();
    }
    sharedMatrix.setAxisAngle(x, y, z, w);
    sharedMatrix.getEulerAngles(tmpDelta);
    values[2] += tmpDelta[2];
    values[0] += tmpDelta[0];
    values[1] += tmpDelta[1];
    dirtyMask |= 4;
    version = ((short) (version + 1));
  }

  /**
   * a is ignored and arguments map crosswise: x goes to values[2], y to values[0], z to values[1];
   * from (0, 0, 0), addVector3(0, 1, 2, 3) gives (2, 3, 1).
   */
  @Override
  public void addVector3(int a, float x, float y, float z) {
    if (values == null) {
      allocateValues();
    }
    values[2] += x;
    values[0] += y;
    values[1] += z;
    dirtyMask |= 4;
    version = ((short) (version + 1));
  }
}
