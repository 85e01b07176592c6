/*
 * A tree cursor over layout nodes. moveTo caches the current node, and the child count, parent
 * move and child move all read that cached node through getChildCount2, the parent field and
 * getChildAtSlot.
 */
package app.scene;

import app.base.engine.tree.TreeCursor;

public class NodeCursor extends TreeCursor {
    private LayoutNode node;

    @Override
    public final int childCount() {
        return node.getChildCount2();
    }

    @Override
    public final void moveTo(Object n) {
        super.moveTo(n);
        this.node = (LayoutNode) n;
    }

    @Override
    public final void moveToParent() {
        moveTo(node.parent);
    }

    @Override
    public final void moveToChild(int index) {
        moveTo(node.getChildAtSlot(index));
    }
}
