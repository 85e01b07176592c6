/*
 * A shared singleton factory that hands item sets arrays typed as LayoutNode[], so every element
 * stored in them must be a layout node.
 */
package app.scene;

import app.data.ItemsetFactory;

public class NodeArrayFactory implements ItemsetFactory {
    private static final NodeArrayFactory INSTANCE = new NodeArrayFactory();

    public static NodeArrayFactory getInstance() {
        return INSTANCE;
    }

    @Override
    public final Object[] newArray(int len) {
        return new LayoutNode[len];
    }
}
