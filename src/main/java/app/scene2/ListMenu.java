package app.scene2;

import java.util.HashMap;

import ads.mediation.core.AdComponent;
import app.render.geom.Bounds;
import app.render.math.Vector3;
import app.scene.LayoutNode;
import app.scene.SceneBase;
import app.scene.nav.NavigationBar;
import app.text.layout.PageIndicator;
import app.ui.text.TextLabel;

/**
 * The root view of a scene: fixed slots for the root layout, header, title, content and body,
 * and a column of entries. Slots are child indices, so a slot set twice replaces its node.
 */
public class ListMenu extends LayoutNode implements app.view.ViewNode {
  private static final int SLOT_ROOT = 0;
  private static final int SLOT_HEADER = 1;
  private static final int SLOT_TITLE = 2;
  private static final int SLOT_CONTENT = 3;
  private static final int SLOT_BODY = 4;
  private static final int SLOT_TARGET = 5;

  private LayoutNode root, header, title, content, body, target;
  private Container container;
  private AbstractScene scene;
  private HighlightShape highlightShape;
  private BaseShape baseShape;
  private MenuModel model;
  private int mode;
  private boolean aligned;
  private final Vector3[] anchors = new Vector3[4];
  private final HashMap<Integer, AdComponent> bindings = new HashMap<Integer, AdComponent>();
  private PageIndicator indicator;
  private LayoutNode heightLimit;

  public ListMenu(final SceneBase host, final int kind, final int features) {
    super(host, kind, features);
    initChildren(0, 8, 8);
  }

  private LayoutNode place(final int slot, final LayoutNode node) {
    setChildAt(slot, node);
    return node;
  }

  public void setRoot(final LayoutNode root) {
    this.root = place(SLOT_ROOT, root);
    if (root instanceof Container) container = (Container) root;
  }

  public LayoutNode getRoot() {
    return root;
  }

  public LayoutNode getBody() {
    return body;
  }

  /** The root container is both the root slot and the container entries go into. */
  public void setRootContainer(final LayoutNode root) {
    setRoot(root);
  }

  /** Entries go into the container, which the menu shows as its root unless it shows it already. */
  public void setContainer(final Container container) {
    this.container = container;
    if (container != null && container.getParent() != this) setRoot(container);
  }

  /** The layout is the container placed in the content slot. */
  public void setLayout(final Container layout) {
    setContent(layout);
    setContainer(layout);
  }

  public Container getContainer() {
    return container;
  }

  /** The page marks of the menu: the children of its body, which is made when there is none. */
  public PageIndicator getIndicator() {
    if (indicator == null) {
      if (body == null) setBody(new LayoutNode(getHost(), 0, 0));
      indicator = new PageIndicator(body);
    }
    return indicator;
  }

  /** The laid-out part of the menu: its content, or the whole menu without one. */
  public LayoutNode getMenuLayout() {
    return content != null ? content : this;
  }

  /** The menu lays its content out itself. */
  public ListMenu getContentLayout() {
    return this;
  }

  /** The content is laid out no taller than limit (null lifts the cap). */
  public void setMaxHeight(final LayoutNode limit) {
    heightLimit = limit;
    requestRedraw();
  }

  /** The menu's slots, then its entries, stand in a column over its bounds. */
  @Override
  protected void onBoundsUpdated(final Bounds bounds) {
    super.onBoundsUpdated(bounds);
    final Bounds cap = heightLimit == null ? null : heightLimit.getBoundingBox();
    // A limit not laid out yet caps nothing.
    if (cap != null && !cap.isEmpty() && bounds != null) {
      final float max = cap.maxY - cap.minY;
      if (bounds.maxY - bounds.minY > max) bounds.maxY = bounds.minY + max;
    }
    if (bounds != null) layOut(this, bounds);
  }

  /**
   * Lays the children of node out over box, in node's own space: a column of equal rows, the first
   * on top, or, in a navigation bar, a row of equal cells inside its edge gaps, the first on the
   * left. Each child stands at the middle of its cell, a navigation bar at its top left corner; one
   * without a box of its own takes the cell, less its padding, as its box around that point, and one
   * that holds other nodes lays them out in it (a button keeps its content). A scene shown inside
   * and a node that holds no box are left alone.
   */
  public static void layOut(final LayoutNode node, Bounds box) {
    final boolean row = node instanceof NavigationBar;
    if (row) {
      final NavigationBar bar = (NavigationBar) node;
      box = new Bounds(box.minX + bar.getEdgeGap(0, false), box.minY + bar.getEdgeGap(1, false),
          box.maxX - bar.getEdgeGap(0, true), box.maxY - bar.getEdgeGap(1, true));
    }
    int count = 0;
    for (int i = 0; i < node.getChildCount2(); i++) {
      if (isPlaced(node.getChildAtSlot(i))) count++;
    }
    if (count == 0 || box.isEmpty()) return;
    final float width = row ? box.getWidth() / count : box.getWidth();
    final float height = row ? box.getHeight() : box.getHeight() / count;
    for (int i = 0, at = 0; i < node.getChildCount2(); i++) {
      final LayoutNode child = node.getChildAtSlot(i);
      if (!isPlaced(child)) continue;
      // A navigation bar's box starts at its origin, from where its scene places its parts.
      final float dx = child instanceof NavigationBar ? width / 2 : 0f, dy = child instanceof NavigationBar ? height / 2 : 0f;
      final float px = child.peekController() == null ? 0f : child.peekController().getPadding(0);
      final float py = child.peekController() == null ? 0f : child.peekController().getPadding(1);
      final Bounds cell = new Bounds(dx - width / 2 + px, dy - height / 2 + py, dx + width / 2 - px, dy + height / 2 - py);
      child.getMarkedBounds().setTranslation(box.minX + (row ? width * at + width / 2 : width / 2) - dx,
          box.minY + (row ? height / 2 : height * at + height / 2) - dy, 0f);
      at++;
      final boolean holder = child.getChildCount2() > 0 && !(child instanceof SelectableElement);
      if (holder || child.getBoundingBox().isEmpty()) child.updateBounds(new Bounds(cell.minX, cell.minY, cell.maxX, cell.maxY));
      // A node whose box follows its content keeps the cell when it has none.
      if (child.getBoundingBox().isEmpty()) child.getBoundingBox().set(cell);
      if (holder && !(child instanceof ListMenu)) layOut(child, cell);
    }
  }

  private static boolean isPlaced(final LayoutNode child) {
    return child != null && !(child instanceof AbstractScene) && child.getBoundingBox() != null && child.getBoundsBox() != null;
  }

  public void setHeader(final LayoutNode header) {
    this.header = place(SLOT_HEADER, header);
  }

  public void setHeaderView(final TextLabel label) {
    final SceneBase host = getHost();
    if (host instanceof BaseElement) setHeader(label((BaseElement) host, label));
  }

  public void setTitle(final LayoutNode title) {
    this.title = place(SLOT_TITLE, title);
  }

  public void setContent(final LayoutNode content) {
    this.content = place(SLOT_CONTENT, content);
  }

  public void setContentView(final LayoutNode content) {
    setContent(content);
  }

  public void setBody(final LayoutNode body) {
    this.body = place(SLOT_BODY, body);
  }

  public void setTarget(final LayoutNode target) {
    this.target = place(SLOT_TARGET, target);
  }

  public void setScene(final AbstractScene scene) {
    this.scene = scene;
  }

  /** Entries go into the container when there is one, else after the slots, which stay free for their nodes. */
  public void addEntry(final LayoutNode entry) {
    if (container != null) {
      container.addChild(entry);
    } else {
      setChildAt(Math.max(SLOT_TARGET + 1, getChildList().getSize()), entry);
    }
  }

  public void addItem(final LayoutNode item) {
    addEntry(item);
  }

  public LayoutNode addWidget(final LayoutNode widget) {
    addEntry(widget);
    return widget;
  }

  public void addLabel(final TextLabel label) {
    final SceneBase host = getHost();
    if (host instanceof BaseElement) addEntry(label((BaseElement) host, label));
  }

  /** A list item that shows the text and takes no focus. */
  private static LayoutNode label(final BaseElement host, final TextLabel label) {
    final SelectableElement item = host.createListItemWithArgs(0, label, null);
    item.getController().setFocusable(false);
    return item;
  }

  /** A gap is an empty node of the given size between two entries. */
  public void addGap(final int size) {
    final LayoutNode gap = new LayoutNode(getHost(), 0, 0);
    gap.getBoundingBox().setSize(size, size, 0f);
    addEntry(gap);
  }

  public void applyFlags(final int word, final int bits) {
    setFlagBits(word, bits);
  }

  /** The menu takes the container its entries were built in as its root. */
  public void attachTo(final Container parent) {
    setRoot(parent);
  }

  public void setMode(final int mode) {
    this.mode = mode;
  }

  public int getState() {
    return mode;
  }

  public Bounds getBounds() {
    return getBoundingBox();
  }

  /** The four anchors are the corners the menu is laid out against while aligned is set. */
  public void setAlignment(final boolean aligned, final Vector3 topLeft, final Vector3 topRight, final Vector3 bottomLeft, final Vector3 bottomRight) {
    this.aligned = aligned;
    anchors[0] = topLeft;
    anchors[1] = topRight;
    anchors[2] = bottomLeft;
    anchors[3] = bottomRight;
  }

  public MenuModel getModel() {
    if (model == null) model = new MenuModel();
    return model;
  }

  public HighlightShape getHighlightShape() {
    if (highlightShape == null && getHost() instanceof BaseElement) {
      highlightShape = new HighlightShape((BaseElement) getHost(), 514, 0);
    }
    return highlightShape;
  }

  public BaseShape getBaseShape() {
    if (baseShape == null && getHost() instanceof BaseElement) {
      baseShape = new BaseShape((BaseElement) getHost(), 513, 0);
    }
    return baseShape;
  }

  /** Binds component to the link type, at index in the menu's entries; a null component unbinds. */
  public void select(final int link, final AdComponent component, final int index) {
    if (component == null) {
      bindings.remove(link);
    } else {
      bindings.put(link, component);
      if (index >= 0 && container != null) container.setChildAt(index, component);
    }
  }

  public AdComponent getBinding(final int link) {
    return bindings.get(link);
  }
}
