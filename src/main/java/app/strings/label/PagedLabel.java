package app.strings.label;

import app.strings.StringTable;
import app.strings.TextFormat;
import app.ui.text.TextLabel;

/**
 * One text per page: the title label followed by the page number, formatted with the string
 * table's page pattern. Page texts are numbered from 1.
 */
public class PagedLabel extends TextLabel {
  private final StringTable strings;
  private final TextLabel title;
  private final int patternId;
  private final int pageCount;

  public PagedLabel(final StringTable strings, final TextLabel title, final int patternId, final int pageCount) {
    this.strings = strings;
    this.title = title;
    this.patternId = patternId;
    this.pageCount = pageCount;
  }

  @Override
  public int getLength() {
    return pageCount;
  }

  @Override
  public String getText(final int index) {
    if (index < 0 || index >= pageCount) return null;
    final String page = TextFormat.format(strings.get(patternId), Integer.valueOf(index + 1));
    final String name = title.getText(0);
    return name == null ? page : name + ' ' + page;
  }
}
