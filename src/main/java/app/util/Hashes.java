package app.util;

import app.strings.StringIds;

/**
 * Derived ids: an indexed id is the base id numbered as StringIds numbers it.
 */
public class Hashes {
  public static int combine(final int base, final int index) {
    return StringIds.idOf(base, index);
  }
}
