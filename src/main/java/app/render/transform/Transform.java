/*
 * Base type for transforms kept as translation, scale and rotation parts, with dirtyMask recording
 * which parts are set and flags identifying the concrete kind. concatenate copies another
 * transform's state into this one, and applyOther combines another transform's parts into this one
 * through the accumulating methods. Both export parts with fillScratch or the read methods and
 * import them with applyState or the add and multiply methods. The static scratch objects are
 * shared by every instance, so calls using them must not overlap.
 */
package app.render.transform;

import app.core.Copyable;
import app.render.ColorUtil;
import app.scroll.Color;
import app.morph.Vector4;
import app.render.math.Vector3;

public abstract class Transform implements Copyable
{
  protected static final Color defaultValue;
  private static final Vector3 scratchVecB;
  private static final Vector3 scratchVecA;
  private static final float[] scratchArray;
  /**
   * Fixed kind bits from the constructor chain; the low four bits are what getType returns and bit
   * 0x10 marks a matrix-backed kind.
   */
  protected final short flags;
  /**
   * Bits 1, 2 and 4 mean translation, scale and rotation set, and 0 means identity;
   * ComposedTransform.setChildData may OR in further bits from a child's state.
   */
  protected short dirtyMask;

  public Transform(int flags)
  {
    this.flags = (short) flags;
  }

  /**
   * Copies kind and bits only; subclasses copy their own fields.
   */
  public Transform(Transform other)
  {
    this.flags = other.flags;
    this.dirtyMask = other.dirtyMask;
  }

  /**
   * Null source yields null, discarding target; null target yields a fresh copy of source;
   * otherwise target takes source's state in place and is returned, so callers must store the
   * result.
   */
  protected static Transform mergeOrClone(Transform target, Transform source)
  {
    if (source == null)
      return null;
    if (target == null)
      return (Transform) source.copy();
    target.copyState(source);
    return target;
  }

  public abstract void reset();

  public void setComponent(int index, float value)
  {
  }

  public void setVector4(float x, float y, float z, float w)
  {
  }

  public void clearDirty()
  {
  }

  public void setVecPair(Vector3 vecA, Vector3 vecB)
  {
  }

  public void setVecTriple(Vector3 vecA, Vector3 vecB, Vector3 vecC)
  {
  }

  public void setQuad(float x, float y, float z, float w)
  {
  }

  public abstract void applyState(float scaleX, float scaleY, float scaleZ, float[] data, int type,
                                  float offsetX, float offsetY, float offsetZ, int state);

  public void setScale(float x, float y, float z)
  {
  }

  public void setScalar(int index, float value)
  {
  }

  /**
   * z stays 1, so setUniformScale(2) gives scale (2, 2, 1).
   */
  public final void setUniformScale(float scale)
  {
    setScale(scale, scale, 1.0F);
  }

  /**
   * Replaces this state with other's rather than multiplying: an identity other resets this, a
   * same-kind other goes through copyState, two kinds both flagged 0x10 pass through other's
   * delegate matrix, and anything else is exported with fillScratch and imported with applyState.
   */
  public final void concatenate(Transform other)
  {
    if (other.dirtyMask == 0)
    {
      // The reset is skipped when this is already identity.
      if (this.dirtyMask != 0)
        reset();
    }
    else if (this.flags == other.flags)
    {
      copyState(other);
    }
    else if ((this.flags & other.flags & 0x10) != 0)
    {
      concatenateWith(other.getDelegate());
    }
    else
    {
      Vector3 scale = scratchVecA;
      float[] data = scratchArray;
      Vector3 offset = scratchVecB;
      int type = other.fillScratch(scale, data, offset);
      applyState(scale.x, scale.y, scale.z, data, type, offset.x, offset.y, offset.z, other.dirtyMask);
    }
  }

  /**
   * Same import as the last branch of concatenate, but the source is a Matrix4 and its own
   * dirtyMask picks the parts.
   */
  protected void concatenateWith(Matrix4 matrix)
  {
    Vector3 scale = scratchVecA;
    float[] data = scratchArray;
    Vector3 offset = scratchVecB;
    int type = matrix.fillScratch(scale, data, offset);
    applyState(scale.x, scale.y, scale.z, data, type, offset.x, offset.y, offset.z, matrix.dirtyMask);
  }

  public abstract void setTranslation(float x, float y, float z);

  public abstract void setAxis(int index, float value);

  public final void setTranslationVec(Vector3 vec)
  {
    setTranslation(vec.x, vec.y, vec.z);
  }

  public final void setTranslationArray(float[] data)
  {
    setTranslation(data[0], data[1], data[2]);
  }

  public abstract void clearTranslation();

  public abstract void setUniform(float value);

  /**
   * Applies only the parts other has set, each through this transform's accumulating methods.
   * Index 1 applies scale, rotation, translation at position 1; index 2 reverses that to
   * translation, rotation, scale, still at position 1; any other index uses translation, rotation,
   * scale at position 0.
   */
  public void applyOther(int index, Transform other)
  {
    int oMask = other.dirtyMask;
    if (oMask == 0)
      return;

    switch (index)
    {
      case 1:
        if ((oMask & 2) != 0)
        {
          Vector3 vec = scratchVecA;
          other.readVec(vec);
          multiplyBy(1, vec.x, vec.y, vec.z);
        }
        if ((other.dirtyMask & 4) != 0)
        {
          float[] quat = scratchArray;
          other.readVector4(quat);
          addVector4(1, quat[0], quat[1], quat[2], quat[3]);
        }
        if ((other.dirtyMask & 1) != 0)
        {
          Vector3 vec = scratchVecB;
          other.readTranslation(vec);
          addDelta(1, vec.x, vec.y, vec.z);
        }
        return;
      case 2:
        if ((oMask & 1) != 0)
        {
          Vector3 vec = scratchVecB;
          other.readTranslation(vec);
          addDelta(1, vec.x, vec.y, vec.z);
        }
        if ((other.dirtyMask & 4) != 0)
        {
          float[] quat = scratchArray;
          other.readVector4(quat);
          addVector4(1, quat[0], quat[1], quat[2], quat[3]);
        }
        if ((other.dirtyMask & 2) != 0)
        {
          Vector3 vec = scratchVecA;
          other.readVec(vec);
          multiplyBy(1, vec.x, vec.y, vec.z);
        }
        return;
      default:
        if ((oMask & 1) != 0)
        {
          Vector3 vec = scratchVecB;
          other.readTranslation(vec);
          addDelta(0, vec.x, vec.y, vec.z);
        }
        if ((other.dirtyMask & 4) != 0)
        {
          float[] quat = scratchArray;
          other.readVector4(quat);
          addVector4(0, quat[0], quat[1], quat[2], quat[3]);
        }
        if ((other.dirtyMask & 2) != 0)
        {
          Vector3 vec = scratchVecA;
          other.readVec(vec);
          multiplyBy(0, vec.x, vec.y, vec.z);
        }
        return;
    }
  }

  /**
   * Like applyOther but reads all three parts from the matrix at once with fillScratch, then
   * applies them in the same order per index.
   */
  protected void applyFlat(int index, Matrix4 matrix)
  {
    Vector3 scale = scratchVecA;
    float[] quat = scratchArray;
    Vector3 offset = scratchVecB;
    matrix.fillScratch(scale, quat, offset);
    switch (index)
    {
      case 1:
        if ((matrix.dirtyMask & 2) != 0)
          multiplyBy(1, scale.x, scale.y, scale.z);
        if ((matrix.dirtyMask & 4) != 0)
          addVector4(1, quat[0], quat[1], quat[2], quat[3]);
        if ((matrix.dirtyMask & 1) != 0)
          addDelta(1, offset.x, offset.y, offset.z);
        return;
      case 2:
        if ((matrix.dirtyMask & 1) != 0)
          addDelta(1, offset.x, offset.y, offset.z);
        if ((matrix.dirtyMask & 4) != 0)
          addVector4(1, quat[0], quat[1], quat[2], quat[3]);
        if ((matrix.dirtyMask & 2) != 0)
          multiplyBy(1, scale.x, scale.y, scale.z);
        return;
      default:
        if ((matrix.dirtyMask & 1) != 0)
          addDelta(0, offset.x, offset.y, offset.z);
        if ((matrix.dirtyMask & 4) != 0)
          addVector4(0, quat[0], quat[1], quat[2], quat[3]);
        if ((matrix.dirtyMask & 2) != 0)
          multiplyBy(0, scale.x, scale.y, scale.z);
    }
  }

  public void visit(Vector4 vec)
  {
  }

  public void applyRange(float[] data, int offset, int length, int type, int start)
  {
  }

  public abstract void transformPoint(Vector3 vec, int type);

  public abstract void transformArray(float[] data, int a, int b, int c, int d);

  public Transform duplicate(int type)
  {
    return (Transform) copy();
  }

  public void applyPoint(Vector3 vec)
  {
  }

  protected Matrix4 getDelegate()
  {
    return null;
  }

  public abstract void transformFloats(float[] data, int offset, int length, int type);

  public float getValue(int index)
  {
    return 0.0F;
  }

  public abstract void addDelta(int type, float dx, float dy, float dz);

  public void readVector4(float[] out)
  {
    System.arraycopy(ColorUtil.DEFAULT_VEC4, 0, out, 0, 4);
  }

  public void addOffset(int index, Vector3 vec)
  {
    addDelta(index, vec.x, vec.y, vec.z);
  }

  /**
   * Returns the rotation type so the receiver can read data correctly.
   */
  public abstract int fillScratch(Vector3 scale, float[] data, Vector3 offset);

  public abstract float getComponent(int index);

  public abstract void readVec(Vector3 out);

  public abstract void writeTo(float[] out);

  /**
   * ComposedTransform overrides this with a real value or Float.MAX_VALUE for mixed scales.
   */
  public float getUniformScale()
  {
    return 1.0F;
  }

  public abstract Transform getChild(int index);

  public final int getState()
  {
    return this.dirtyMask;
  }

  /**
   * Subclasses of MatrixTransform always get 15 here because it ORs in 0xF.
   */
  public final int getType()
  {
    return this.flags & 0xF;
  }

  public abstract void readPoints(float[] out, int index);

  public abstract float readAxis(int index);

  public abstract void readTranslation(Vector3 out);

  /**
   * Writes the translation into out[0..2] through readAtOffset.
   */
  public final void readInto(float[] out)
  {
    readAtOffset(out, 0);
  }

  public abstract void readAtOffset(float[] out, int offset);

  public abstract int getDimension();

  public void invalidate()
  {
  }

  public final boolean isIdentity()
  {
    return this.dirtyMask == 0;
  }

  public abstract void selectChild(int type);

  public abstract void addVector4(int axis, float angle, float dx, float dy, float dz);

  public abstract void addVector3(int axis, float dx, float dy, float dz);

  public abstract void multiplyBy(int axis, float sx, float sy, float sz);

  /**
   * Receives a transform of the same kind; the shown implementations cast without checking.
   */
  protected abstract void copyState(Transform other);

  /**
   * Scale is set back to one, rotation and translation kept.
   */
  public void clearScale()
  {
    setScale(1.0F, 1.0F, 1.0F);
  }

  // The names the scene, entity and camera code calls the members above by.
  public final void setIdentity() { reset(); }
  public final void identity() { reset(); }
  /**
   * set copies through concatenate, replacing this state.
   */
  public final void set(Transform other) { concatenate(other); }
  public final void set(float x, float y, float z) { setTranslation(x, y, z); }
  public final void setTranslation(Vector3 vec) { setTranslationVec(vec); }
  public final void setPosition(Vector3 vec) { setTranslationVec(vec); }
  public final void setAt(int axis, float value) { setAxis(axis, value); }
  public final float valueAt(int axis) { return readAxis(axis); }
  public final void getTranslation(Vector3 out) { readTranslation(out); }
  public final void copyTo(Vector3 out) { readTranslation(out); }
  public final void multiply(int index, Transform other) { applyOther(index, other); }
  public final void concat(int index, Transform other) { applyOther(index, other); }
  public final void combine(int index, Transform other) { applyOther(index, other); }
  public final float getRotation(int axis) { return getValue(axis); }
  public final float getAngle(int axis) { return getValue(axis); }
  public final void setRotation(int axis, float angle) { setComponent(axis, angle); }
  public final void setRotation(float x, float y, float z, float w) { setQuad(x, y, z, w); }
  public final void setDirection(Vector3 dir, Vector3 up) { setVecPair(dir, up); }
  public final void lookAt(Vector3 eye, Vector3 target, Vector3 up) { setVecTriple(eye, target, up); }
  /**
   * rotate, translate, scale and the position-taking setTranslation and setScale below forward to
   * accumulating methods, so they combine with current values instead of replacing them;
   * ComposedTransform ignores the position for translation and scale.
   */
  public final void rotate(int pos, float angle, float x, float y, float z) { addVector4(pos, angle, x, y, z); }
  public final void translate(int pos, float dx, float dy, float dz) { addDelta(pos, dx, dy, dz); }
  public final void scale(int pos, float sx, float sy, float sz) { multiplyBy(pos, sx, sy, sz); }
  public final void setTranslation(int pos, float dx, float dy, float dz) { addDelta(pos, dx, dy, dz); }
  public final void setScale(int pos, float sx, float sy, float sz) { multiplyBy(pos, sx, sy, sz); }
  /**
   * Matrix4Transform ignores this; Vector3Transform adds the three values crosswise to its angles.
   */
  public final void setRotation(int pos, float roll, float yaw, float pitch) { addVector3(pos, roll, yaw, pitch); }
  public final void apply(Vector3 vec, int mode) { transformPoint(vec, mode); }
  public final void transformArray(float[] data, int offset, int count, int stride) { transformFloats(data, offset, count, stride); }
  /**
   * invalidate has an empty body here, and none of MatrixTransform, RectTransform,
   * ComposedTransform, Matrix4Transform or Vector3Transform overrides it.
   */
  public final void invert() { invalidate(); }
  public final void normalize() { clearScale(); }
  /**
   * push and borrow reach getChild and must be matched by pop or giveBack with the same type,
   * which reach selectChild; for Matrix4Transform this returns pooled objects.
   */
  public final Transform push(int type) { return getChild(type); }
  public final Transform borrow(int type) { return getChild(type); }
  public final void pop(int type) { selectChild(type); }
  public final void giveBack(int type) { selectChild(type); }

  /**
   * Scratch objects used by concatenate, concatenateWith, applyOther and applyFlat; the array
   * holds the four floats those paths pass for rotation.
   */
  static
  {
    scratchVecA = new Vector3();
    scratchVecB = new Vector3();
    scratchArray = new float[4];
    defaultValue = ColorUtil.DEFAULT_COLOR;
  }
}
