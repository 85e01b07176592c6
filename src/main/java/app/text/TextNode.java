package app.text;

/**
 * A node that draws text in one of its host's fonts.
 */
public interface TextNode {
  /** Draws line (-1 for every line) in the host's font at index. */
  void setFontIndex(int line, int fontIndex);
}
