package app.view;

/**
 * A part of the view tree that scenes are told about when it changes: scenes, panels and popups.
 */
public interface ViewNode {
}
