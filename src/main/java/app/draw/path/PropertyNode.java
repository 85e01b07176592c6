/*
 * Lists a set of named nodes under a root, one row each, with a name handle and two toggles per
 * row. One toggle drives a node's visible flag (flag 1024 via setVisibleFlag); the other enables
 * or disables the node's controller, or its children's controllers when it has none. syncFlags
 * either pushes toggle states onto the nodes or pulls node states into the toggles, and onLoaded
 * leaves the panel dirty so the first sync pulls. setup must run before onLoaded, since the rows
 * come from names.
 */
package app.draw.path;

import app.util.ArrayUtil;
import app.util.Itemset;
import app.control.ControllerUtil;
import app.control.SceneController;
import app.scene.Board;
import app.scene.EntityPool;
import app.scene.LayoutNode;
import app.base.engine.scene.nodes.ListNode;
import app.scene2.BaseElement;
import app.scene2.Control;
import app.scene2.SelectableElement;
import app.scene3.SessionEngine;
import app.strings.StringTable;
import app.text.label.OptionList;
import app.text.label.FixedTextLabel;
import app.text.layout.TextRenderer;

public class PropertyNode extends LayerNode {
 /**
  * Together with dirty, decides whether syncFlags writes toggle states to nodes (true and not
  * dirty) or reads node states into toggles.
  */
 private boolean autoLayout = true;
 private String[] names;
 private Board root;
 private SelectableElement[] handles;
 private SelectableElement[] horizontalLocks;
 private SelectableElement[] verticalLocks;
 private boolean dirty;

 public PropertyNode(SessionEngine context, int type, int flags, ShapeState state) {
  super(context, type, flags, state);
 }

 private LayoutNode findNode(String name) {
  // Nodes are looked up by name under the root each time rather than cached.
  return EntityPool.findByName(this.root, name);
 }

 private LayoutNode nodeAt(int index) {
  return this.findNode(this.names[index]);
 }

 private boolean hasFlagOrChildFlag(LayoutNode node) {
  SceneController controller = node.peekController();
  boolean flag = false;
  if (controller != null) {
   flag = controller.hasFlag(1024);
  } else if (node.getChildCount2() == 0) {
   flag = true;
  } else {
   controller = node.getChildAtSlot(0).peekController();
   if (controller != null) {
    flag = controller.hasFlag(1024);
   }
  }

  return flag;
 }

 private boolean hasFlag(LayoutNode node) {
  return node.isFlagSet(1024);
 }

 private void setVisible(LayoutNode node, boolean show) {
  SceneController controller = node.peekController();
  if (controller != null) {
   controller.setEnabled(show);
  } else {
   Itemset items = node.getChildList();
   // With neither a controller nor a child list, nothing changes.
   if (items != null) {
    ControllerUtil.setItemsEnabled(items, show);
   }
  }

 }

 private void setEnabled(LayoutNode node, boolean enabled) {
  node.setVisibleFlag(enabled);
 }

 protected final String nameAt(int index) {
  return this.names[index];
 }

 public void setup(Board root, String[] names) {
  this.root = root;
  this.names = names;
 }

 public void syncFlags() {
  // Does nothing until onLoaded has built the rows.
  if (this.handles != null) {
   boolean autoSync = this.autoLayout && !this.dirty;
   int count = this.names.length;

   for(int i = 0; i < count; ++i) {
    LayoutNode node = this.nodeAt(i);
    boolean defaultState = this.hasFlag(node);
    boolean hasFlag = this.hasFlagOrChildFlag(node);
    if (autoSync) {
     // The first toggle writes the visible flag through setVisibleFlag, and the second enables or
     // disables the controller.
     this.setEnabled(node, this.horizontalLocks[i].isOn());
     this.setVisible(node, this.verticalLocks[i].isOn());
    } else {
     this.horizontalLocks[i].setFlag(defaultState);
     this.verticalLocks[i].setFlag(hasFlag);
    }
   }

   // After any sync the panel is clean, so later syncs push toggle states to the nodes.
   this.dirty = false;
  }
 }

 @Override
 protected void onOpened() {
  super.onOpened();
  this.syncFlags();
 }

 @Override
 public void onLoaded() {
  super.onLoaded();
  BaseElement doc = this.getBaseElement();
  this.setHeaderView(doc.createTextureView(1735552353));
  int count = this.names.length;
  this.handles = new SelectableElement[count];
  this.horizontalLocks = new SelectableElement[count];
  this.verticalLocks = new SelectableElement[count];
  StringTable strings = doc.getStringTable();
  // Each OptionList offers two texts taken from the host's string table by entry id.
  OptionList locks0 = new OptionList(new String[]{strings.getEntry(1768846963), strings.getEntry(1986622313)});
  OptionList locks1 = new OptionList(new String[]{strings.getEntry(1819239275), strings.getEntry(1970170991)});

  for (int i = 0; i < count; i++) {
   String name = this.names[i];
   FixedTextLabel label = new FixedTextLabel(name);
   SelectableElement handle = this.createHandleNode(label);
   SelectableElement locks = this.createHandleNode(locks0);
   SelectableElement locks2 = this.createHandleNode(locks1);
   // Each row is a pooled list node with three cells: handle, then first and second toggle, spaced
   // by half the toggle font's line height.
   ListNode menu = (ListNode) doc.obtain(23);
   TextRenderer font = locks.getTextRenderer();
   menu.initChildrenWithSpacing(3, false);
   menu.setRowLayout(0, font.getLineHeight() / 2.0F, 36);
   menu.addChild(handle);
   menu.addChild(locks);
   menu.addChild(locks2);
   this.addChild(menu);
   this.handles[i] = handle;
   this.horizontalLocks[i] = locks;
   this.verticalLocks[i] = locks2;
   // Marked dirty so the first syncFlags after loading reads node states into the new toggles
   // instead of overwriting the nodes.
   this.dirty = true;
  }

 }

 @Override
 protected boolean shouldAttach(LayoutNode node) {
  // Rows are handled only when the parent does not handle the node; the parent's result is
  // returned unchanged.
  boolean handleByParent = super.shouldAttach(node);
  if (!handleByParent) {
   int index = ArrayUtil.indexOf(this.handles, node);
   // Selecting a name handle tags that node in the editor and lays the panel out again.
   if (index != -1) {
    SelectableElement field = (SelectableElement)node;
    LayoutNode target = this.nodeAt(index);
    String name = this.nameAt(index);
    SceneOverlayEditor state = this.getState();
    // The active level is saved before the tag changes, so doClose can restore it.
    this.setSavedIndex(state.getPendingLevel());
    state.setSceneTag(name);
    this.refreshLayout();
   } else {
    index = ArrayUtil.indexOf(this.horizontalLocks, node);
    // Toggle presses take effect immediately on the matching node, independent of syncFlags.
    if (index != -1) {
     Control field2 = (SelectableElement)node;
     LayoutNode target2 = this.nodeAt(index);
     this.setEnabled(target2, field2.isOn());
    } else {
     index = ArrayUtil.indexOf(this.verticalLocks, node);
     if (index != -1) {
      Control field3 = (SelectableElement)node;
      LayoutNode target3 = this.nodeAt(index);
      this.setVisible(target3, field3.isOn());
     }
    }
   }
  }

  return handleByParent;
 }
}
