package app.sound;

import java.util.HashMap;

/**
 * The app's music: loaded tunes by channel, played through handles that keep their position.
 */
public class SoundSystem {
  private final HashMap<Integer, String> tunes = new HashMap<Integer, String>();
  private final HashMap<Integer, Integer> seeks = new HashMap<Integer, Integer>();

  /** Loads the tune id from path onto channel. */
  public void load(final int id, final int channel, final String path) {
    tunes.put(channel, path);
  }

  /** Where the next play on channel starts. */
  public void seek(final int channel, final int position, final SoundHandle handle) {
    seeks.put(channel, position);
    if (handle != null && !handle.isPlaying()) handle.stop(position);
  }

  /**
   * Starts the tune loaded on channel; loops -1 repeats forever. The handle follows the playback;
   * without a loaded tune nothing plays.
   */
  public void play(final int channel, final int loops, final int priority, final boolean music, final SoundSource source, final SoundHandle handle) {
    if (!tunes.containsKey(channel)) return;
    final Integer start = seeks.remove(channel);
    if (handle != null) handle.start(start != null ? start : 0);
  }
}
