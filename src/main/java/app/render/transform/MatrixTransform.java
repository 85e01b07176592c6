/*
 * Marks matrix-backed kinds with flags 0x10 and 0xF, so getType reports 15, and lets applyOther
 * read such an operand through its delegate matrix in one pass.
 */
package app.render.transform;

public abstract class MatrixTransform extends Transform
{
  public MatrixTransform(int t)
  {
    super(t | 0xF | 0x10);
  }

  public MatrixTransform(MatrixTransform other)
  {
    super(other);
  }

  @Override
  public void applyOther(int index, Transform other)
  {
    if ((other.flags & 0x10) == 0)
    {
      super.applyOther(index, other);
    }
    else if (other.dirtyMask != 0)
    {
      applyFlat(index, other.getDelegate());
    }
  }

  public void unsupportedOperation()
  {
    throw new IllegalStateException("TfmMtx. Unsupported operation for class!");
  }

  public abstract float getElement(int index);
}
