/*
 * Draws a group of render nodes: each child that is a RenderNode and has flag 1024 set is drawn
 * with the same context, transform and level the group was given. The group also keeps a level of
 * its own, and changing it runs onLevelChanged.
 */
package app.render.frame;

import app.render.transform.Transform;
import app.scene.LayoutNode;
import app.scroll.RenderContext;

/** A render node that draws its visible render-node children under its own transform. */
public abstract class GroupNode extends RenderNode {
    private int level;

    protected GroupNode(SceneGraphNode owner, int type, int layer, int attributes) {
        super(owner, type, layer, attributes);
    }

    protected GroupNode(GroupNode other) {
        super(other);
        level = other.level;
    }

    @Override
    public void draw(RenderContext context, Transform transform, int level) {
        int count = getChildCount();
        for (int i = 0; i < count; ++i) {
            LayoutNode child = getChildAt(i);
            // Flag 1024 is the visibility flag that RenderNode.setVisible sets, so hidden children
            // and children that are not render nodes are skipped.
            if (child instanceof RenderNode && child.hasFlag(1024))
                ((RenderNode) child).draw(context, transform, level);
        }
    }

    public final void setLevel(int level) {
        // Setting the current level again does nothing, so no redraw is requested.
        if (level != this.level) {
            this.level = level;
            onLevelChanged(level);
        }
    }

    public final int getLevel() {
        return level;
    }

    protected void onLevelChanged(int level) {
        requestRedraw();
    }
}
