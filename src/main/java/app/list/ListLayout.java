package app.list;

import app.util.IntList;
import app.util.Itemset;

/**
 * Layer layouts of list scenes: each row of the list gets a (596, row) layer pair.
 */
public class ListLayout {
  public static final int ROW_LAYER = 596;

  public static void bind(final IntList layout, final Itemset rows) {
    final int count = rows == null ? 0 : rows.size();
    for (int i = 0; i < count; i++) {
      layout.append(ROW_LAYER, i);
    }
  }
}
