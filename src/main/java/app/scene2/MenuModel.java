package app.scene2;

import app.scene.NodeContainer;

/**
 * The model of a list menu: the container its entries are kept in.
 */
public class MenuModel {
  private NodeContainer root;

  public void setRoot(final NodeContainer root) {
    this.root = root;
  }

  public NodeContainer getRoot() {
    return root;
  }

  public int getEntryCount() {
    return root != null ? root.getChildCount() : 0;
  }
}
