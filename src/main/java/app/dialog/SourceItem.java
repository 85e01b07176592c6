package app.dialog;

/**
 * The item a list scene was opened for: the source its rows are read from.
 */
public class SourceItem {
  private final Object source;

  public SourceItem(final Object source) {
    this.source = source;
  }

  public final Object getSource() {
    return source;
  }
}
