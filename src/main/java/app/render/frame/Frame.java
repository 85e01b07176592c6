package app.render.frame;

import java.util.Hashtable;

import app.base.engine.scroll.frame.FrameRegion;
import app.core.engine.scene.model.ModelData;
import app.engine.scroll.data.Descriptor;
import app.engine.scroll.data.FrameAdapter;
import app.entity2.EntityBase;
import app.game.hud.FrameImage;
import base.app.engine.tree.TagHandler;

/**
 * A resource frame: a node of a resource tree (a name, a tag, the handlers that load it and the
 * values of its fields: 0 decoded, 1 stored bytes, 2 as given), and an image of width x height
 * pixels, either loaded or cut from a region as a run of cells.
 */
public class Frame extends LayerStyle implements FrameAdapter, Descriptor, ImageRegion, FrameImage
{
  private final int tag;
  private final Object[] values = new Object[3];
  private final Hashtable handlers = new Hashtable();
  private FrameRegion cells;
  private int first;
  private int count;

  public Frame(String name, int tag)
  {
    super((EntityBase) null);
    this.tag = tag;
    setName(name);
  }

  /**
   * An image of the owner, with no tag.
   */
  protected Frame(EntityBase owner)
  {
    super(owner);
    this.tag = 0;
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

  /**
   * @return the number of cells of the run, 0 for a loaded image.
   */
  public final int getCount()
  {
    return count;
  }

  /**
   * Where the cells lie in the image, in texture units; a loaded image is one part covering it.
   */
  public ModelData getData()
  {
    if (cells == null || width == 0 || height == 0) {
      return new ModelData(0, 0, 1, 1, 1, 1, 0);
    }
    return new ModelData(cells.x / width, cells.y / height, (float) cells.cellWidth / width,
        (float) cells.cellHeight / height, cells.columns, cells.columns * cells.rows, 0);
  }

  public int getIndex()
  {
    return first;
  }

  public int getLength()
  {
    return cells == null ? 1 : count;
  }

}
