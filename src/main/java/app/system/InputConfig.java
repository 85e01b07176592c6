package app.system;

/**
 * How a scene takes input: the input modes it accepts, as bits.
 */
public class InputConfig {
  private final int modes;

  public InputConfig(final int modes) {
    this.modes = modes;
  }

  public final int getModes() {
    return modes;
  }

  public final boolean accepts(final int mode) {
    return (modes & mode) != 0;
  }
}
