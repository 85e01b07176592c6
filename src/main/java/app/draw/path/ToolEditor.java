package app.draw.path;

/**
 * A tool sub-editor: it stays open underneath when a Selectable editor is replaced by it.
 */
public interface ToolEditor {
}
