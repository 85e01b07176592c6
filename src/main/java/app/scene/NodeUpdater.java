/*
 * A visitor that calls onChildrenChanged on each layout node it visits, skips other objects and
 * always returns 0.
 */
package app.scene;

import app.base.engine.util.Visitor;

class NodeUpdater extends Visitor {
    public NodeUpdater() {}

    @Override
    public int visit(Object oNext) {
        if (oNext instanceof LayoutNode) {
            LayoutNode n = (LayoutNode) oNext;
            n.onChildrenChanged();
        }
        return 0;
    }
}
