package app.input;

import app.util.IntList;

/**
 * The events a scene takes: a list of (type, id) pairs. An empty filter takes none.
 */
public class EventFilter {
  private final int[] pairs;

  public EventFilter(final int[] pairs) {
    this.pairs = pairs;
  }

  public boolean accepts(final int type, final int id) {
    for (int i = 0; i + 1 < pairs.length; i += 2) {
      if (pairs[i] == type && pairs[i + 1] == id) return true;
    }
    return false;
  }

  /** The pairs as a list, the form a scene's layers take. */
  public IntList toList() {
    return new IntList(pairs);
  }
}
