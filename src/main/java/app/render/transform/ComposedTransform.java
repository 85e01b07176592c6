/*
 * Holds a transform as separate translation, per-axis scale and a rotation array whose layout a
 * subclass chooses, and builds a Matrix4 from them only on demand. Each setter stores its fields,
 * ORs its bit into dirtyMask (1 translation, 2 scale, 4 rotation) and increments version.
 * getDelegate compares version with cachedVersion and rebuilds baseMatrix only when they differ,
 * so the matrix-level reads and point transforms that go through it always see the latest fields.
 * An optional child matrix is folded into baseMatrix on each rebuild, and the clear methods keep a
 * bit set while the child still carries it. Subclasses supply the rotation storage through
 * allocateValues and getRotationType.
 */
package app.render.transform;

import app.morph.Vector4;
import app.render.math.Vector3;
import app.util.ArrayUtil;

public abstract class ComposedTransform extends RectTransform
{
  /**
   * Static scratch matrix shared by every instance and subclass for rotation conversions, so one
   * conversion must finish before another begins.
   */
  protected static final Matrix4 sharedMatrix = new Matrix4();
  private static final Vector3 scratchVec = new Vector3();
  /**
   * Optional extra matrix combined into baseMatrix on each rebuild; null until setChildData
   * receives data, and clearChild resets it rather than dropping it.
   */
  protected Matrix4 child;
  /**
   * Translation is offsetX to offsetZ and scale is scaleX to scaleZ; scale starts at 1 and returns
   * to 1 on reset or clearScale, translation returns to 0.
   */
  private float offsetX;
  private float offsetY;
  private float offsetZ;
  private float scaleX;
  private float scaleY;
  private float scaleZ;
  /**
   * Rotation components in the subclass's layout (a quaternion in Matrix4Transform, three floats
   * in Vector3Transform), null until first written and then created by allocateValues.
   */
  float[] values;
  /**
   * Cached matrix returned by getDelegate; it is rebuilt in place, so a caller holding it sees
   * later rebuilds.
   */
  Matrix4 baseMatrix;
  short version;
  /**
   * Version baseMatrix was last built for; the main constructor sets it to -1 against a version of
   * 0, so the first getDelegate call rebuilds.
   */
  private short cachedVersion;

  /**
   * Adds flag 0x20 to the caller's flags; the constructor chain through MatrixTransform adds 0xF
   * and 0x10.
   */
  public ComposedTransform(int flags)
  {
    super(flags | 0x20);
    this.scaleX = 1.0F;
    this.scaleY = 1.0F;
    this.scaleZ = 1.0F;
    this.baseMatrix = new Matrix4();
    this.version = 0;
    this.cachedVersion = -1;
  }

  /**
   * Flags and dirtyMask come through the super chain, then the fields; baseMatrix is still null
   * here, so mergeOrClone clones the source's, and version ends at 1 against a cachedVersion of 0,
   * so the copy rebuilds on first use.
   */
  public ComposedTransform(ComposedTransform other)
  {
    super(other);
    copyFields(other);
  }

  /**
   * Used instead of dirtyMask when a child exists: bits 1 and 2 come from Vector3.isNonZero on
   * translation and scale, and bit 4 whenever values has been allocated, whatever bits were
   * recorded.
   */
  private int computeFlags()
  {
    int result = 0;
    if (Vector3.isNonZero(this.offsetX, this.offsetY, this.offsetZ))
      result = 1;
    if (Vector3.isNonZero(this.scaleX, this.scaleY, this.scaleZ))
      result |= 2;
    if (this.values != null)
      result |= 4;
    return result;
  }

  public static int getDefaultSize()
  {
    return 4;
  }

  private void copyFields(ComposedTransform other)
  {
    // mergeOrClone reuses this matrix when present, clones the source's when this has none, and
    // yields null when the source has none; the same holds for child below.
    this.baseMatrix = (Matrix4) Transform.mergeOrClone(this.baseMatrix, other.baseMatrix);
    this.offsetX = other.offsetX;
    this.offsetY = other.offsetY;
    this.offsetZ = other.offsetZ;
    this.scaleX = other.scaleX;
    this.scaleY = other.scaleY;
    this.scaleZ = other.scaleZ;
    this.values = ArrayUtil.copyArray(other.values, this.values);
    this.child = (Matrix4) Transform.mergeOrClone(this.child, other.child);
    // Bump so the next getDelegate rebuilds from the copied fields.
    this.version = (short) (this.version + 1);
  }

  /**
   * Clears every bit and sets translation to 0 and scale to 1; the child is reset but kept, and
   * values are not touched here, the subclasses restore them to identity after calling this.
   */
  @Override
  public void reset()
  {
    this.dirtyMask = 0;
    this.offsetY = 0.0F;
    this.offsetX = 0.0F;
    this.offsetZ = 0.0F;
    this.scaleX = 1.0F;
    this.scaleY = 1.0F;
    this.scaleZ = 1.0F;
    if (this.child != null)
      this.child.reset();
    this.version = (short) (this.version + 1);
  }

  /**
   * Writes one rotation component raw, allocating values first; the index must lie within the
   * subclass's array (three floats for Vector3Transform).
   */
  @Override
  public final void setComponent(int index, float value)
  {
    if (this.values == null)
      allocateValues();
    this.values[index] = value;
    this.dirtyMask |= 4;
    this.version = (short) (this.version + 1);
  }

  /**
   * Drops the rotation bit only when no child carries one, so the transform stays non-identity
   * while the child still rotates; the subclasses reset values afterwards.
   */
  @Override
  public void clearDirty()
  {
    if ((this.child == null) || ((this.child.dirtyMask & 0x4) == 0))
      this.dirtyMask = (short) (this.dirtyMask & 0xFFFFFFFB);
    this.version = (short) (this.version + 1);
  }

  @Override
  public void applyState(float scaleX, float scaleY, float scaleZ,
                         float[] values, int type,
                         float offsetX, float offsetY, float offsetZ,
                         int state)
  {
    // Scale and translation are overwritten whatever state says.
    this.scaleX = scaleX;
    this.scaleY = scaleY;
    this.scaleZ = scaleZ;
    // Without a rotation bit in state, any current rotation is cleared. A matching rotation type
    // copies values raw, allocating this.values first when needed; its length sets the count.
    // Type 2 is read as four floats through setVector4.
    if ((state & 0x4) == 0)
    {
      if ((this.dirtyMask & 0x4) != 0)
        clearDirty();
    }
    else if (type == getRotationType())
    {
      if (this.values == null)
        allocateValues();
      // values.length floats are read from the argument, so it must hold at least that many.
      System.arraycopy(values, 0, this.values, 0, this.values.length);
    }
    else if (type == 2)
    {
      setVector4(values[0], values[1], values[2], values[3]);
    }
    this.offsetX = offsetX;
    this.offsetY = offsetY;
    this.offsetZ = offsetZ;

    // Bits are only ORed in, masked to the three part bits, so translation or scale bits already
    // set stay set even when state lacks them; dirtyMask 1 with state 6 gives 7.
    this.dirtyMask = (short) (this.dirtyMask | state & 0x7);
    this.version = (short) (this.version + 1);
  }

  @Override
  public void setScale(float x, float y, float z)
  {
    this.scaleX = x;
    this.scaleY = y;
    this.scaleZ = z;
    this.dirtyMask |= 2;
    this.version = (short) (this.version + 1);
  }

  /**
   * Index 1 sets Y, 2 sets Z and any other value, negative included, sets X; the bit and version
   * are updated before the switch so every branch gets them.
   */
  @Override
  public void setScalar(int index, float value)
  {
    this.dirtyMask |= 2;
    this.version = (short) (this.version + 1);
    switch (index)
    {
      case 1:
        this.scaleY = value;
        return;
      case 2:
        this.scaleZ = value;
        return;
      default:
        this.scaleX = value;
    }
  }

  @Override
  public void setTranslation(float x, float y, float z)
  {
    this.offsetX = x;
    this.offsetY = y;
    this.offsetZ = z;
    this.dirtyMask |= 1;
    this.version = (short) (this.version + 1);
  }

  /**
   * Same axis choice as setScalar: 1 is Y, 2 is Z, anything else X.
   */
  @Override
  public final void setAxis(int axis, float x)
  {
    this.dirtyMask |= 1;
    this.version = (short) (this.version + 1);
    switch (axis)
    {
      case 1:
        this.offsetY = x;
        return;
      case 2:
        this.offsetZ = x;
        return;
      default:
        this.offsetX = x;
    }
  }

  /**
   * Offsets always return to zero; bit 1 survives only while the child has a translation bit.
   */
  @Override
  public void clearTranslation()
  {
    if ((this.child == null) || ((this.child.dirtyMask & 0x1) == 0))
      this.dirtyMask = (short) (this.dirtyMask & 0xFFFFFFFE);
    this.offsetX = 0.0F;
    this.offsetY = 0.0F;
    this.offsetZ = 0.0F;
    this.version = (short) (this.version + 1);
  }

  /**
   * Writes only offsetX; Y and Z keep their values while bit 1 is set.
   */
  @Override
  public final void setUniform(float v)
  {
    this.offsetX = v;
    this.dirtyMask |= 1;
    this.version = (short) (this.version + 1);
  }

  /**
   * This and the other delegating methods below go through getDelegate, so they act on a matrix
   * rebuilt from the latest fields.
   */
  @Override
  public final void visit(Vector4 vec)
  {
    getDelegate().visit(vec);
  }

  @Override
  public void applyRange(float[] data, int offset, int length, int type, int start)
  {
    getDelegate().applyRange(data, offset, length, type, start);
  }

  @Override
  public final void transformPoint(Vector3 vec, int type)
  {
    getDelegate().transformPoint(vec, type);
  }

  @Override
  public final void transformArray(float[] data, int a, int b, int c, int d)
  {
    getDelegate().transformArray(data, a, b, c, d);
  }

  /**
   * Type 1 asks the rebuilt matrix for its own duplicate; any other type copies this object
   * through the subclass's copy constructor.
   */
  @Override
  public Transform duplicate(int type)
  {
    if (type == 1)
      return getDelegate().duplicate(1);
    return (Transform) copy();
  }

  @Override
  public final void applyPoint(Vector3 vec)
  {
    getDelegate().applyPoint(vec);
  }

  // Rebuilds the cached matrix when the state changed since the last call.
  @Override
  protected final Matrix4 getDelegate()
  {
    if (this.version != this.cachedVersion)
    {
      this.cachedVersion = this.version;
      // Without a child the recorded bits choose the build; with one, computeFlags tests the
      // fields themselves. Example without a child: setTranslation then setScale gives dirtyMask
      // 3, so case 3 builds scale and translation together.
      int flags = this.child == null ? this.dirtyMask : computeFlags();
      switch (flags)
      {
        case 1:
          this.baseMatrix.setTranslationOnly(this.offsetX, this.offsetY, this.offsetZ);
          break;
        case 2:
          this.baseMatrix.setScaleOnly(this.scaleX, this.scaleY, this.scaleZ);
          break;
        // Reached for flags 4 to 7 and any other value: without the scale bit the matrix is built
        // from rotation and translation, with it applyState receives every field and the full
        // dirtyMask.
        default:
          if ((flags & 0x2) == 0)
            this.baseMatrix.setTransformFromQuat(this.values, getRotationType(), this.offsetX, this.offsetY, this.offsetZ);
          else
            this.baseMatrix.applyState(this.scaleX, this.scaleY, this.scaleZ, this.values, getRotationType(),
                    this.offsetX, this.offsetY, this.offsetZ, this.dirtyMask);
          break;
        case 3:
          this.baseMatrix.setScaleTranslate(this.scaleX, this.scaleY, this.scaleZ, this.offsetX, this.offsetY, this.offsetZ);
          break;
        case 0:
          // With a child and no flags the matrix is left as is because the child copy below
          // overwrites it.
          if (this.child == null)
            this.baseMatrix.reset();
          break;
      }
      // With flags 0 the result is the child alone; otherwise setProduct combines baseMatrix with
      // the child and writes the product back into baseMatrix.
      if (this.child != null)
        if (flags == 0)
          this.baseMatrix.set(this.child);
        else
          Matrix4.setProduct(this.baseMatrix, this.child, this.baseMatrix);
    }
    return this.baseMatrix;
  }

  @Override
  public final void transformFloats(float[] data, int offset, int length, int type)
  {
    getDelegate().transformFloats(data, offset, length, type);
  }

  /**
   * Returns 0 before any rotation has been written rather than allocating.
   */
  @Override
  public final float getValue(int index)
  {
    if (this.values == null)
      return 0.0F;
    return this.values[index];
  }

  /**
   * Index is ignored; the delta adds to the current offset, so (1, 0, 0) plus (2, 3, 0) gives (3,
   * 3, 0), and setTranslation sets bit 1.
   */
  @Override
  public void addDelta(int index, float dx, float dy, float dz)
  {
    setTranslation(this.offsetX + dx, this.offsetY + dy, this.offsetZ + dz);
  }

  /**
   * Exports the raw fields for applyState on another transform: data receives values.length floats
   * only when values exists, otherwise it keeps what it held, and the returned rotation type tells
   * the receiver how to read it.
   */
  @Override
  public final int fillScratch(Vector3 outScale, float[] data, Vector3 outTranslation)
  {
    outScale.x = this.scaleX;
    outScale.y = this.scaleY;
    outScale.z = this.scaleZ;
    if (this.values != null)
      System.arraycopy(this.values, 0, data, 0, this.values.length);
    outTranslation.x = this.offsetX;
    outTranslation.y = this.offsetY;
    outTranslation.z = this.offsetZ;
    return getRotationType();
  }

  @Override
  public final float getElement(int index)
  {
    return getDelegate().getElement(index);
  }

  /**
   * Index 0 gives X, 1 gives Y, any other gives Z.
   */
  @Override
  public float getComponent(int index)
  {
    switch (index)
    {
      case 1:
        return this.scaleY;
      case 0:
        return this.scaleX;
    }
    return this.scaleZ;
  }

  @Override
  public void readVec(Vector3 out)
  {
    out.x = this.scaleX;
    out.y = this.scaleY;
    out.z = this.scaleZ;
  }

  /**
   * Leaves only the rotation setVector4 makes from the four arguments, with unit scale and zero
   * translation.
   */
  @Override
  public void setRect(float a, float b, float c, float d)
  {
    // The child is cleared first because clearTranslation and clearScale keep their bits while the
    // child has them.
    clearChild();
    clearTranslation();
    clearScale();
    setVector4(a, b, c, d);
  }

  @Override
  public void writeTo(float[] out)
  {
    out[0] = this.scaleX;
    out[1] = this.scaleY;
    out[2] = this.scaleZ;
  }

  /**
   * Returns 1 when no scale bit is set, the shared value when all three match, so (2, 2, 2) gives
   * 2, and Float.MAX_VALUE as a marker when they differ, as with (1, 2, 1).
   */
  @Override
  public final float getUniformScale()
  {
    if ((this.dirtyMask & 0x2) == 0)
      return 1.0F;
    if ((this.scaleX == this.scaleY) && (this.scaleY == this.scaleZ))
      return this.scaleX;
    return Float.MAX_VALUE;
  }

  protected abstract void allocateValues();

  /**
   * Index 1 forwards to baseMatrix.getChild(0) and other indexes give null; selectChild(1) is its
   * counterpart.
   */
  @Override
  public Transform getChild(int index)
  {
    if (index == 1)
      return this.baseMatrix.getChild(0);
    return null;
  }

  public final Matrix4 getChildNode()
  {
    return this.child;
  }

  public final int getChildState()
  {
    return this.child == null ? 0 : this.child.dirtyMask;
  }

  protected abstract int getRotationType();

  @Override
  public final void readPoints(float[] out, int index)
  {
    getDelegate().readPoints(out, index);
  }

  @Override
  public float readAxis(int index)
  {
    switch (index)
    {
      case 1:
        return this.offsetY;
      case 2:
        return this.offsetZ;
    }
    return this.offsetX;
  }

  @Override
  public void readTranslation(Vector3 out)
  {
    out.x = this.offsetX;
    out.y = this.offsetY;
    out.z = this.offsetZ;
  }

  /**
   * Null data or state 0 resets an existing child and drops bits the own fields no longer back:
   * rotation when values was never allocated, scale only when all three are exactly 0, translation
   * when all offsets are exactly 0. Otherwise the child is created once, loaded from the array,
   * and the whole state, unmasked, is ORed into dirtyMask.
   */
  public void setChildData(float[] childData, int state)
  {
    if ((childData == null) || (state == 0))
    {
      if (this.child != null)
        this.child.reset();
      if (this.values == null)
        this.dirtyMask = (short) (this.dirtyMask & 0xFFFFFFFB);
      if ((this.scaleX == 0.0F) && (this.scaleY == 0.0F) && (this.scaleZ == 0.0F))
        this.dirtyMask = (short) (this.dirtyMask & 0xFFFFFFFD);
      if ((this.offsetX == 0.0F) && (this.offsetY == 0.0F) && (this.offsetZ == 0.0F))
        this.dirtyMask = (short) (this.dirtyMask & 0xFFFFFFFE);
    }
    else
    {
      if (this.child == null)
        this.child = new Matrix4();
      this.child.setFromArray(childData, state);
      this.dirtyMask = (short) (this.dirtyMask | (short) state);
    }
    this.version = (short) (this.version + 1);
  }

  public void clearChild()
  {
    setChildData(null, 0);
  }

  @Override
  public void readAtOffset(float[] out, int offset)
  {
    out[(offset + 0)] = this.offsetX;
    out[(offset + 1)] = this.offsetY;
    out[(offset + 2)] = this.offsetZ;
  }

  /**
   * dirtyMask is copied before the fields; flags are final and untouched, so both sides must be
   * the same kind, which concatenate ensures before reaching copyState.
   */
  protected void copyFrom(ComposedTransform other)
  {
    this.dirtyMask = other.dirtyMask;
    copyFields(other);
  }

  /**
   * Scale always returns to 1; bit 2 survives only while the child has a scale bit.
   */
  @Override
  public void clearScale()
  {
    if ((this.child == null) || ((this.child.dirtyMask & 0x2) == 0))
      this.dirtyMask = (short) (this.dirtyMask & 0xFFFFFFFD);
    this.scaleX = 1.0F;
    this.scaleY = 1.0F;
    this.scaleZ = 1.0F;
    this.version = (short) (this.version + 1);
  }

  @Override
  public void selectChild(int type)
  {
    if (type == 1)
      this.baseMatrix.selectChild(0);
  }

  /**
   * Index is ignored; scale is multiplied per axis, so (2, 2, 2) times (0.5, 1, 3) gives (1, 2,
   * 6).
   */
  @Override
  public void multiplyBy(int index, float sx, float sy, float sz)
  {
    setScale(this.scaleX * sx, this.scaleY * sy, this.scaleZ * sz);
  }
}
