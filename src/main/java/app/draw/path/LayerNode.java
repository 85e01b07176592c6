/*
 * Builds a panel bound to an editor state, holding up to four rows. It supplies factories for row
 * controls and text labels that use the host's text renderer, and the list menu that forms the
 * panel's content. getSourceShape reaches that menu's container once the active view is a list
 * menu.
 */
package app.draw.path;

import app.control.SceneController;
import app.render.frame.TextBlock;
import app.scene.LayoutNode;
import app.scene2.BaseElement;
import app.scene2.Container;
import app.scene2.ElementParams;
import app.scene2.ListMenu;
import app.scene2.SelectableElement;
import app.scene3.BaseScene2;
import app.scene3.SessionEngine;
import app.ui.text.TextLabel;

public class LayerNode extends StateBoundNode {
 public LayerNode(SessionEngine context, int type, int flags, ShapeState state) {
  super(context, type, flags, state);
  // Room is reserved for four rows.
  this.setMaxLayers(4);
 }

 protected SelectableElement createHandleNode(TextLabel title) {
  SelectableElement control = this.createChildScene(1, new ElementParams(title, this.getTextRenderer()));
  SceneController controller = control.peekController();
  // Near-minimum priority puts these handles behind other controls when priorities are compared,
  // while focusable lets them be selected.
  controller.setPriority(-2147483647);
  controller.setFocusable(true);
  return control;
 }

 protected TextBlock createLabel(TextLabel title) {
  BaseElement doc = this.getBaseElement();
  TextBlock label = doc.createTextBlock();
  label.setFontAndRenderer(title, this.getTextRenderer());
  return label;
 }

 protected final Container getSourceShape() {
  LayoutNode node = this.getActiveNode();
  if (node instanceof ListMenu) {
   // Only a list-menu view has a container; any other view yields null, so callers must check.
   return (Container)((ListMenu)node).getContainer();
  } else {
   return null;
  }
 }

 @Override
 public ListMenu createContent() {
  BaseElement doc = this.getBaseElement();
  ListMenu ret = this.createMenu();
  // Builds the layout anchored at the origin, whose fourth argument is 0.
  Container layout = doc.createLayoutAt(0, 0, 1, 0.0F);
  TextBlock label = doc.createTextBlock();
  ret.setLayout(layout);
  // The content label uses the menu renderer, handle 9, rather than the text renderer used for row
  // labels.
  label.setFontAndRenderer(TextLabel.DEFAULT, this.getMenuRenderer());
  label.setColor(0, BaseScene2.DEFAULT_COLOR);
  ret.setContent(label);
  return ret;
 }
}
