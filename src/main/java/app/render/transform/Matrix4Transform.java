/*
 * Keeps the rotation of a ComposedTransform as a quaternion in values, rotation type 0. Rotation
 * setters write it raw (setQuad) or convert their input with QuatMath or the shared matrix, then
 * set bit 4 and bump version so the cached matrix is rebuilt. reset and clearDirty put the
 * identity quaternion back after the base class clears its fields. getChild and selectChild borrow
 * and return either a Matrix4 or a pooled instance and must be called in matching pairs.
 */
package app.render.transform;

import app.render.ColorUtil;
import app.math.QuatMath;
import app.render.math.Vector3;

// Matrix4Transform is a ComposedTransform wrapper maintained as a quaternion.
public class Matrix4Transform extends ComposedTransform {
  private static final float[] tmpVector = QuatMath.createQuat();
  /**
   * Static pool shared by all instances; poolIndex counts outstanding borrows, so at most 16 may
   * be out at once and they return in reverse order. Borrowed objects keep whatever state their
   * last user left.
   */
  private static final ComposedTransform[] pool = new ComposedTransform[16];
  private static int poolIndex = 0;

  public Matrix4Transform() {
    super(0x40);
  }

  public Matrix4Transform(Matrix4Transform other) {
    super(other);
  }

  @Override
  public void reset() {
    super.reset();
    if (values != null) {
      System.arraycopy(QuatMath.IDENTITY, 0, values, 0, 4);
    }
  }

  @Override
  public Transform getChild(int index) {
    if (index == 1) {
      return Matrix4.obtain(0);
    } else {
      if (pool[poolIndex] == null) {
        pool[poolIndex] = new Matrix4Transform();
      }
      return pool[(poolIndex++)];
    }
  }

  @Override
  public void setVector4(float x, float y, float z, float w) {
    if (values == null) {
      allocateValues();
    }
    QuatMath.setAxisAngle(values, x, y, z, w);
    dirtyMask |= 4;
    version = ((short) (version + 1));
  }

  @Override
  public void clearDirty() {
    super.clearDirty();
    if (values != null) {
      System.arraycopy(QuatMath.IDENTITY, 0, values, 0, 4);
    }
  }

  @Override
  public void setVecPair(Vector3 a, Vector3 b) {
    if (values == null) {
      allocateValues();
    }
    sharedMatrix.setVecPair(a, b);
    sharedMatrix.getQuaternionFromRotation(values);
    dirtyMask |= 4;
    version = ((short) (version + 1));
  }

  @Override
  public void setVecTriple(Vector3 a, Vector3 b, Vector3 c) {
    if (values == null) {
      allocateValues();
    }
    sharedMatrix.setVecTriple(a, b, c);
    sharedMatrix.getQuaternionFromRotation(values);
    dirtyMask |= 4;
    version = ((short) (version + 1));
  }

  @Override
  public void setQuad(float x, float y, float z, float w) {
    if (values == null) {
      allocateValues();
    }
    values[0] = x;
    values[1] = y;
    values[2] = z;
    values[3] = w;
    dirtyMask |= 4;
    version = ((short) (version + 1));
  }

  @Override
  public Object copy() {
    return new Matrix4Transform(this);
  }

  @Override
  public void readVector4(float[] out) {
    if (values == null) {
      System.arraycopy(ColorUtil.DEFAULT_VEC4, 0, out, 0, 4);
    } else {
      QuatMath.toAxisAngle(values, out);
    }
  }

  @Override
  protected final void allocateValues() {
    QuatMath.setIdentity(values = QuatMath.createQuat());
  }

  @Override
  protected final int getRotationType() {
    return 0;
  }

  @Override
  public int getDimension() {
    return 4;
  }

  /**
   * a is ignored; values becomes the QuatMath product of values and b, written in place.
   */
  public void multiplyByArray(int a, float[] b) {
    if (values == null) {
      allocateValues();
    }
    QuatMath.multiply(values, b, values);
    dirtyMask |= 4;
    version = ((short) (version + 1));
  }

  @Override
  public void selectChild(int type) {
    if (type == 1) {
      Matrix4.free(0);
    } else {
      poolIndex -= 1;
    }
  }

  protected void restoreFrom(Matrix4Transform other) {
    super.copyFrom(other);
  }

  /**
   * The cast needs other to be a Matrix4Transform; concatenate only calls this when flags match.
   */
  @Override
  protected void copyState(Transform other) {
    restoreFrom((Matrix4Transform) other);
  }

  @Override
  public void addVector4(int a, float x, float y, float z, float w) {
    // Converts the axis-angle input into the static tmpVector, then multiplies it onto the current
    // rotation, so rotations compose instead of replacing.
    float[] vec = tmpVector;
    QuatMath.setAxisAngle(vec, x, y, z, w);
    multiplyByArray(a, vec);
  }

  /**
   * Euler increments have no effect on this class.
   */
  @Override
  public void addVector3(int a, float x, float y, float z) {}
}
