package app.util;

/**
 * Derived ids: an indexed id is the base id plus the index.
 */
public class Hashes {
  public static int combine(final int base, final int index) {
    return base + index;
  }
}
