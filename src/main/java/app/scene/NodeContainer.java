/*
 * A contract for objects that add, remove, count and fetch layout node children by index.
 */
package app.scene;

public interface NodeContainer {
    void addChild(LayoutNode child);

    void removeChild(LayoutNode child);

    LayoutNode getChild(int index);
    
    int getChildCount();
}
