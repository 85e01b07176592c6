package app.game.engine.level;

import app.store.Product;
import app.ui.text.TextLabel;

/**
 * A set of levels sold or unlocked as one product: its entries, the key it is stored under, its
 * kind (0 for a set that is always open) and the label that names it.
 */
public class LevelSet extends Product {
  private final LevelEntry[] entries;
  private final String keyName;
  private final int kind;
  private final TextLabel source;

  public LevelSet(final int handle, final int tag, final int index, final int styleId, final int titleId,
      final String keyName, final int kind, final TextLabel source, final LevelEntry[] entries) {
    super(handle, tag, index, entries.length, styleId, titleId);
    this.entries = entries;
    this.keyName = keyName;
    this.kind = kind;
    this.source = source;
  }

  public LevelEntry getEntry(final int index) {
    return entries[index];
  }

  public String getKeyName() {
    return keyName;
  }

  public int getKind() {
    return kind;
  }

  public TextLabel getSource() {
    return source;
  }
}
