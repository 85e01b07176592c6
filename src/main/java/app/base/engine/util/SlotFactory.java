package app.base.engine.util;

import app.scene.LayoutNode;
import base.app.engine.collection.Pool;

/**
 * Pools whose arrays are typed for layout nodes, so an Itemset of nodes can be copied into a
 * LayoutNode[].
 */
public final class SlotFactory {
    private SlotFactory() {
    }

    public static Pool create() {
        return new Pool() {
            @Override
            public Object[] newArray(int n) {
                return new LayoutNode[n];
            }
        };
    }
}
