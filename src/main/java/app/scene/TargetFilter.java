/*
 * Rejects the target itself, objects that are not layout nodes, nodes with flag 524288 set, and
 * nodes that the target's acceptsChild refuses. With no target, only the first three checks apply.
 */
package app.scene;

import app.base.engine.util.Filter;

public class TargetFilter extends Filter {
    private LayoutNode target;
    
    @Override
    public boolean accept(Object obj) {
        if (!(obj instanceof LayoutNode) || obj == target) {
            return false;
        } else {
            LayoutNode n = (LayoutNode) obj;
            return !(n.hasFlag(524288) || (target != null && !target.acceptsChild(n)));
        }
    }
}
