/*
 * A two-key curve that runs from start to end over end - start time units and remembers the layout
 * node it was built for.
 */
package app.animation.curve;

import app.scene.LayoutNode;

public class RangeCurve extends SampledCurve {
    private LayoutNode source;

    /**
     * For start 30 and end 90, the key times are 0 and 60, the values are 30 and 90, and limit
     * becomes 60.
     */
    public RangeCurve(LayoutNode node, int start, int end) {
        this.source = node;
        node.refreshState();
        this.allocateSamples(2, 1);
        int[] t = new int[2];
        t[0] = 0;
        t[1] = end - start;
        float[] vals = new float[2];
        vals[0] = start;
        vals[1] = end;
        this.setData(t, vals);
        this.setLimit(t[1]);
    }

    public final LayoutNode getSource() {
        return this.source;
    }
}
