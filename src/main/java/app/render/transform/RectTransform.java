/*
 * Adds abstract setRect and resetAndSetVecTriple, which resets first so setVecTriple acts on a
 * transform with no earlier state.
 */
package app.render.transform;

import app.render.math.Vector3;

public abstract class RectTransform extends MatrixTransform
{
  public RectTransform(int flags)
  {
    super(flags | 0);
  }

  public RectTransform(RectTransform other)
  {
    super(other);
  }

  public abstract void setRect(float x, float y, float w, float h);

  public void resetAndSetVecTriple(Vector3 vecA, Vector3 vecB, Vector3 vecC)
  {
    reset();
    setVecTriple(vecA, vecB, vecC);
  }
}
