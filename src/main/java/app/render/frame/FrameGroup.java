/*
 * An attribute that gathers Frame definitions in an Itemset, which is created on the first add,
 * and answers lookups, counts and offsets from it. Index lookups go through getFrame, which
 * returns null past the end. Offsets and non-empty counts fall back to the plain frame count when
 * no FrameSelector is set.
 */
package app.render.frame;

import app.attribute.AttributeBase;
import app.frame.FrameSelector;
import app.util.Itemset;

public class FrameGroup extends AttributeBase implements ImageSource
{
  private Itemset frameList;
  private FrameSelector frameOffsets;
  private int selectedIndex = -1;
  
  public FrameGroup(int anim, int frame, String type, Frame definition)
  {
    this(new int[] { anim, frame }, new String[] { type }, new Frame[] { definition });
  }
  
  public FrameGroup(int[] state, String type, Frame definition)
  {
    this(state, new String[] { type }, new Frame[] { definition });
  }
  
  public FrameGroup(int[] state, String[] types, Frame[] definitions)
  {
    super(state, 2, types);
    if (definitions != null) {
      addFrames(definitions);
    }
  }
  
  public void addFrame(Frame definition)
  {
    // frameList stays null until a frame is added, so getFrame and getFrameCount need at least one
    // add first, for example when the constructor got null definitions.
    if (frameList == null) {
      frameList = new Itemset(1, 4);
    }
    frameList.add(definition);
  }
  
  public void addFrames(Frame[] defs)
  {
    for (int i = 0; i < defs.length; i++) {
      addFrame(defs[i]);
    }
  }
  
  public final int getSelectedIndex()
  {
    return selectedIndex;
  }
  
  public final Frame getFrame(int index)
  {
    // Only the upper bound is checked. Any index at or past size gives null.
    return index < frameList.size() ? (Frame)frameList.get(index) : null;
  }
  
  /**
   * The group is its own source: its loaded image, cut by its frames.
   */
  public final ImageSource getImageSource()
  {
    return this;
  }

  public final Frame getFirstFrame()
  {
    return getFrame(0);
  }

  /**
   * The last frame added: the image the group's later frames are cut from.
   */
  public final Frame getMaxFrame()
  {
    return getFrame(getFrameCount() - 1);
  }
  
  public final int getOffsetFor(int index)
  {
    // With no selector, every index maps to the full frame count. Past the selector's size, the
    // non-empty count is used instead.
    if (frameOffsets == null) {
      return getFrameCount();
    }
    return index < frameOffsets.size() ? frameOffsets.getInt(index) : getNonEmptyCount();
  }
  
  public final int getNonEmptyCount()
  {
    int frameCount = getFrameCount();
    // Entries the selector counts as empty are subtracted, so 8 frames with 3 empty give 5.
    return frameOffsets == null ? frameCount : frameCount - frameOffsets.getEmptyCount();
  }
  


  public final int getFrameCount()
  {
    return frameList.size();
  }
}
