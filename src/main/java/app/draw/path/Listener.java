package app.draw.path;

import app.scene.LayoutNode;

/**
 * Told when the user picks a node in an editor.
 */
public interface Listener {
 void onPicked(LayoutNode node);
}
