package app.draw.path;

/**
 * The default sub-editor, which edits a node's box.
 */
public interface BoxEditor {
}
