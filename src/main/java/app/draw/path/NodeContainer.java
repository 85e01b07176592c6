package app.draw.path;

import app.scene.LayoutNode;

/**
 * Nodes copied in the overlay editor, each with the label of the parent it was copied from.
 * Applying it pastes a copy of every node under the editor's item of that label.
 */
public class NodeContainer {
 private final LayoutNode[] nodes;
 private final String[] parentLabels;

 public NodeContainer(LayoutNode[] nodes, String[] parentLabels) {
  this.nodes = nodes;
  this.parentLabels = parentLabels;
 }

 /**
  * A node whose parent is no longer among the editor's items is skipped.
  */
 public void apply(SceneOverlayEditor editor) {
  for (int i = 0; i < this.nodes.length; i++) {
   LayoutNode parent = editor.findItemByName(this.parentLabels[i]);
   if (parent != null) {
    LayoutNode copy = (LayoutNode)this.nodes[i].copy();
    parent.addChild(copy);
    editor.initializeItem(copy);
   }
  }
 }
}
