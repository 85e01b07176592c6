package app.sound;

/**
 * Where a sound's data comes from: the asset path of a loaded sound.
 */
public class SoundSource {
  private final String path;

  public SoundSource(final String path) {
    this.path = path;
  }

  public final String getPath() {
    return path;
  }
}
