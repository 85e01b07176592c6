package app.render.frame;

import java.util.Hashtable;

import app.base.engine.scroll.frame.FrameRegion;
import app.engine.scroll.data.FrameAdapter;
import app.entity2.LabeledEntity;
import base.app.engine.tree.TagHandler;

/**
 * A resource frame: a node of a resource tree (a name, a tag, the handlers that load it and the
 * values of its fields: 0 decoded, 1 stored bytes, 2 as given), and an image of width x height
 * pixels, either loaded or cut from a region as a run of cells.
 */
public class Frame extends LabeledEntity implements FrameData, FrameAdapter, ImageRegion
{
  private static final int FRAME_TYPE = 1;

  private String name;
  private final int tag;
  private final Object[] values = new Object[3];
  private final Hashtable handlers = new Hashtable();
  private int width;
  private int height;
  private int[] pixels;
  private FrameRegion cells;
  private int first;
  private int count;

  public Frame(String name, int tag)
  {
    super(FRAME_TYPE);
    this.name = name;
    this.tag = tag;
  }

  /**
   * count cells of the grid, from cell first, on an image the size of region.
   */
  public Frame(FrameRegion region, FrameRegion cells, int first, int count)
  {
    this(null, 0);
    this.width = region.cellWidth;
    this.height = region.cellHeight;
    this.cells = cells;
    this.first = first;
    this.count = count;
  }

  public final String getName()
  {
    return name;
  }

  public final void setName(String name)
  {
    this.name = name;
  }

  public final int getTag()
  {
    return tag;
  }

  public final void setHandler(int tag, TagHandler handler)
  {
    handlers.put(Integer.valueOf(tag), handler);
  }

  /**
   * @return the handler set for the tag, or null.
   */
  public final TagHandler getHandler(int tag)
  {
    return (TagHandler) handlers.get(Integer.valueOf(tag));
  }

  public final void setValue(int field, Object value)
  {
    values[field] = value;
  }

  public final Object getValue(int field)
  {
    return values[field];
  }

  public final void setImage(int[] pixels, int width, int height)
  {
    this.pixels = pixels;
    this.width = width;
    this.height = height;
  }

  public final int getWidth()
  {
    return width;
  }

  /**
   * @return the number of cells of the run, 0 for a loaded image.
   */
  public final int getCount()
  {
    return count;
  }

  public final int getHeight()
  {
    return height;
  }

  /**
   * @return the ARGB pixels row by row, or null when no image is loaded.
   */
  public final int[] getPixels()
  {
    return pixels;
  }
}
