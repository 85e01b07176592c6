/*
 * Applies a set of prototype nodes to an editor under a single freshly generated name. nodes and
 * names are parallel arrays; each copy of a prototype replaces either the item of its own name or,
 * when a scene tag is set, the tagged item.
 */
package app.draw.path;

import app.scene.LayoutNode;

class NodeUpdater {
 public final LayoutNode[] nodes;
 public final String[] names;

 public NodeUpdater(LayoutNode[] nodes, String[] names) {
  this.nodes = nodes;
  this.names = names;
 }

 public void apply(SceneOverlayEditor editor) {
  // One name is generated per call and shared by every copy made in this pass.
  String newName = editor.generateUniqueName();
  String sceneTag = editor.getSceneTag();
  int sceneIndex = -1;
  LayoutNode sceneItem = null;

  if (sceneTag != null) {
   sceneItem = editor.findItemByName(sceneTag);
   sceneIndex = editor.getIndexByName(sceneTag);
  }

  for (int i = 0; i < nodes.length; i++) {
   String itemName = names[i];
   // With a scene tag, only entries whose name resolves to the tagged item's index are processed;
   // the rest are skipped.
   if (sceneTag != null && editor.getIndexByName(itemName) != sceneIndex) {
    continue;
   }

   LayoutNode item = editor.findItemByName(itemName);
   LayoutNode target = sceneItem != null ? sceneItem : item;
   // The editor decides from the existing item, the target and a fresh copy; a null result leaves
   // the target untouched.
   LayoutNode copy = editor.chooseItem(item, target, (LayoutNode) nodes[i].copy());

   if (copy != null) {
    copy.setLabel(newName);
    editor.replaceItem(target, copy);
   }
  }

  if (sceneTag != null) {
   // The tag is cleared after use so the next apply replaces items by their own names.
   editor.setSceneTag(null);
  }
 }
}
