package app.media;

/**
 * A slot of a media set that shows one of several media: its id and the media indices it can
 * take.
 */
public class MediaSlot {
  private final int id;
  private final int[] indices;

  public MediaSlot(final int id, final int[] indices) {
    this.id = id;
    this.indices = indices;
  }

  public int getId() {
    return id;
  }

  public int getCount() {
    return indices.length;
  }

  public int getIndex(final int position) {
    return indices[position];
  }
}
