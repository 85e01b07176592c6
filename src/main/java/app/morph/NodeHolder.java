/*
 * Interface for objects that expose a BaseNode, as used by BaseNode.areEquivalent.
 */
package app.morph;

public interface NodeHolder {
    BaseNode getNode();
}
