/*
 * Sets up a branch-node panel with padding (2, 32) and child spacing 1.
 */
package app.scene3;

import app.scene.BranchNode;
import app.scene2.BaseElement;

public class HelpMenuPanel extends BranchNode {

    public HelpMenuPanel(BaseElement container) {
        super(container, 501, 0);
        getController().setPadding(2, 32);
        initChildrenWithSpacing(1, false);
    }
}
