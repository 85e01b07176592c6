package app.res;

/**
 * Helpers for int arrays of resource ids.
 */
public class IntArrays {
  /** Sets every entry from start to the end of the array to value. */
  public static void fill(final int value, final int start, final int[] array) {
    for (int i = start; i < array.length; i++) {
      array[i] = value;
    }
  }
}
