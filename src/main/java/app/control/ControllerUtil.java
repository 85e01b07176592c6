/*
 * Turns the controllers of a list's layout nodes on or off together; items that are not layout
 * nodes, or have no controller, are skipped.
 */
package app.control;

import app.scene.LayoutNode;
import app.util.Itemset;

public final class ControllerUtil {
    private ControllerUtil() {
    }

    /** Enables or disables the controller of each node that has one. */
    public static void setItemsEnabled(Itemset items, boolean enabled) {
        for (int i = 0, n = items.size(); i < n; ++i) {
            Object item = items.get(i);
            SceneController controller = item instanceof LayoutNode ? ((LayoutNode) item).peekController() : null;
            if (controller != null) {
                // Disabling also closes the controller.
                controller.setEnabled(enabled);
            }
        }
    }
}
