package app.store;

import app.engine.resource.ResourceContext;
import app.entity.Entity;
import app.ui.text.TextLabel;
import com.game.engine.text.source.TextLabelItem;

/**
 * A product of the store: the event handle and tag its purchase is reported with, its place in
 * the store's list, its items, the style it is shown in and the text id of its title.
 */
public class Product implements Entity {
  private final int handle;
  private final int tag;
  private final int index;
  private final int itemCount;
  private final int styleId;
  private final int titleId;
  private int flags;

  public Product(final int handle, final int tag, final int index, final int itemCount, final int styleId, final int titleId) {
    this.handle = handle;
    this.tag = tag;
    this.index = index;
    this.itemCount = itemCount;
    this.styleId = styleId;
    this.titleId = titleId;
  }

  public int getHandle() {
    return handle;
  }

  public int getTag() {
    return tag;
  }

  /** The product's place in the store's list, or -1 for a product shown alone. */
  public int getIndex() {
    return index;
  }

  public int getItemCount() {
    return itemCount;
  }

  public int getStyleId() {
    return styleId;
  }

  public TextLabel getTitle(final ResourceContext context) {
    return new TextLabelItem(context, titleId);
  }

  public boolean hasFlag(final int flag) {
    return (flags & flag) != 0;
  }

  public void setFlag(final int flag) {
    flags |= flag;
  }
}
