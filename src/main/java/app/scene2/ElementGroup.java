/*
 * ElementGroup is a layout layer that holds SelectableElement children with no duplicates. It also
 * carries an up colour, a down colour with an index, a gap and four bounds values that subclasses
 * read. The constructor sets spacing and flag 16 on the layer.
 */
package app.scene2;

import app.render.math.Vector3;
import com.game.engine.node.layout.LayerBase;
import app.util.Itemset;

public class ElementGroup extends LayerBase {
  /**
   * Each colour field keeps its own instance, and the setters write into it rather than replacing
   * it.
   */
  private Vector3 upColor = new Vector3(0.0f, 1.0f, 0.0f);
  private Vector3 downColor = new Vector3(0.0f, 0.5f, 0.0f);

  private int downColorIndex = 0;

  protected float boundsLeft, boundsTop, boundsRight, boundsBottom;

  private float gap;

  public ElementGroup(final BaseElement manager, final int type, final int channel) {
    super(manager, type, channel);
    initSpacing(2, 2, 2);
    addFlags(16);
  }

  public void setBounds(final float left, final float top, final float right, final float bottom) {
    this.boundsLeft = left;
    this.boundsTop = top;
    this.boundsRight = right;
    this.boundsBottom = bottom;
  }

  public final void addAllElements(final Itemset elements) {
    final int length = elements.size();
    for (int i = 0; i < length; i++) {
      // Each item is cast, so anything that is not a SelectableElement throws ClassCastException.
      addElement((SelectableElement) elements.get(i));
    }
  }

  public void setUpColor(final Vector3 color) {
    upColor.set(color);
  }

  public void setDownColor(final Vector3 color, final int index) {
    downColor.set(color);
    downColorIndex = index;
  }

  public void setGap(final float gap) {
    this.gap = gap;
  }

  public final void copyUpColorTo(final Vector3 color) {
    color.set(upColor);
  }

  public final float getGap() {
    return gap;
  }

  protected final Vector3 getDownColor() {
    return downColor;
  }

  protected final int getDownColorIndex() {
    return downColorIndex;
  }

  public boolean addElement(final SelectableElement element) {
    // Returns true only when the element was appended; one already present is left alone.
    if (indexOfChild(element) == -1) {
      appendChild(element);
      return true;
    }
    return false;
  }

  public void removeElement(final SelectableElement element) {
    // Removing an element that is not a child does nothing.
    if (indexOfChild(element) != -1) {
      removeChild(element);
    }
  }

  public final void removeAllElements(final Itemset elements) {
    final int length = elements.size();
    for (int i = 0; i < length; i++) {
      removeElement((SelectableElement) elements.get(i));
    }
  }

  public final int getChildCount() {
    return getChildCount2();
  }
}
