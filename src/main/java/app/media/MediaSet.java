package app.media;

import java.util.HashMap;
import java.util.Iterator;

/**
 * The media of a scene, by channel and slot: labels registered to be drawn, int values fired
 * into a slot and fetched back, and selectable slots set to one of their media.
 */
public class MediaSet {
  private final HashMap<Long, Object> media = new HashMap<Long, Object>();
  private final HashMap<Long, Integer> values = new HashMap<Long, Integer>();
  private final HashMap<Integer, MediaSlot> slots = new HashMap<Integer, MediaSlot>();
  private final HashMap<Integer, Integer> selected = new HashMap<Integer, Integer>();

  private static long key(final int channel, final int slot) {
    return ((long) channel << 32) | (slot & 0xffffffffL);
  }

  /** Registers a medium under channel and slot; the owner is kept with it when given. */
  public void register(final int channel, final int slot, final Object owner, final Object medium) {
    media.put(key(channel, slot), medium);
  }

  public Object get(final int channel, final int slot) {
    return media.get(key(channel, slot));
  }

  /** The number of media and values held on channel. */
  public int count(final int channel) {
    int n = 0;
    for (final Long k : media.keySet()) {
      if ((int) (k >> 32) == channel) n++;
    }
    for (final Long k : values.keySet()) {
      if ((int) (k >> 32) == channel && !media.containsKey(k)) n++;
    }
    return n;
  }

  /** Drops everything held on channel. */
  public void clear(final int channel) {
    for (final Iterator<Long> it = media.keySet().iterator(); it.hasNext();) {
      if ((int) (it.next() >> 32) == channel) it.remove();
    }
    for (final Iterator<Long> it = values.keySet().iterator(); it.hasNext();) {
      if ((int) (it.next() >> 32) == channel) it.remove();
    }
  }

  /** Fires value into channel's slot, replacing what it held. */
  public void fire(final int channel, final int slot, final int value) {
    values.put(key(channel, slot), value);
  }

  /**
   * Reads count values of channel from slot on into out (as many as fit); a slot that holds
   * nothing reads 0, or keeps out's entry when keep is set. Returns the number of slots that held
   * a value.
   */
  public int fetch(final int channel, final int slot, final int count, final boolean keep, final int[] out) {
    int found = 0;
    for (int i = 0; i < count && i < out.length; i++) {
      final Integer v = values.get(key(channel, slot + i));
      if (v != null) {
        out[i] = v;
        found++;
      } else if (!keep) {
        out[i] = 0;
      }
    }
    return found;
  }

  public void addSlot(final int slot, final MediaSlot mediaSlot) {
    slots.put(slot, mediaSlot);
  }

  public MediaSlot getSlot(final int slot) {
    return slots.get(slot);
  }

  /** Shows medium index in the slot with that id, registered for slot; the owner is not kept. */
  public void setSlotValue(final int id, final int index, final int slot, final boolean keep, final Object owner) {
    selected.put(id, index);
    values.put(key(slot, id), index);
  }

  public int getSlotValue(final int id) {
    final Integer index = selected.get(id);
    return index != null ? index : -1;
  }
}
