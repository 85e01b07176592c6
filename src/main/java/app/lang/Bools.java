package app.lang;

/**
 * Booleans stored as ints: 1 is true, 0 is false.
 */
public class Bools {
  public static boolean fromInt(final int value) {
    return value != 0;
  }

  public static int toInt(final boolean value) {
    return value ? 1 : 0;
  }
}
