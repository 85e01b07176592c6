/*
 * IndexedElementParams are element params whose data is an Entity target, together with a fixed
 * index; copy keeps both.
 */
package app.scene2;

import app.entity.Entity;

public class IndexedElementParams extends ElementParams {
  private final int index;

  public IndexedElementParams(final IndexedElementParams params) {
    super(params);
    this.data = params.data;
    this.index = params.index;
  }

  public IndexedElementParams(final Entity target, final int index) {
    super();
    this.data = target;
    this.index = index;
  }

  public final int getIndex() {
    return index;
  }

  public final Entity getTarget() {
    // The cast throws if data was set to something other than an Entity.
    return (Entity) data;
  }

  @Override
  public Object copy() {
    return new IndexedElementParams(this);
  }
}
