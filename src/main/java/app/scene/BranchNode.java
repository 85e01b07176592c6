/*
 * A layout node whose child slot 0 acts as its display frame: getDisplayFrame reads that slot and
 * setFirstChild writes it.
 */
package app.scene;

import app.scroll.PaintSource;
import app.scroll.Primitive;

public class BranchNode extends LayoutNode implements PaintSource {
    protected BranchNode(BranchNode orig) {
        super(orig);
    }

    public BranchNode(SceneBase owner, int id, int childCount) {
        super(owner, id, childCount);
    }

    @Override
    public final LayoutNode getDisplayFrame() {
        return getChildAt(0);
    }
    
    @Override
    public void setVisibleFlag(boolean val) {
        super.setVisibleFlag(val);
        LayoutNode c = getDisplayFrame();
        // Only a child that also implements Primitive receives the visibility flag. Other children
        // keep their own visibility.
        if (c instanceof Primitive) {
            LayoutNode n = (LayoutNode) c;
            n.setVisibleFlag(val);
        }
    }

    public void setFirstChild(LayoutNode child) {
        setChildAt(0, child);
    }
}
