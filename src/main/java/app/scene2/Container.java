package app.scene2;

import app.scene.LayoutNode;
import app.scene.SceneBase;
import app.scroll.AppNode;
import app.text.layout.TextRenderer;
import com.game.engine.text.source.TextLabelItem;

/**
 * A list layout of a scene's menu. Its items are keyed by their mask, and their text comes from
 * the host's text table through the key. Without a renderer of its own it uses the host's
 * default font handle 0.
 */
public class Container extends LayoutNode {
  private TextRenderer renderer;

  public Container(final SceneBase host, final int kind, final int features) {
    super(host, kind, features);
    initChildren(0, 8, 8);
  }

  public final void setRenderer(final TextRenderer renderer) {
    this.renderer = renderer;
  }

  public TextRenderer getRenderer() {
    return renderer != null ? renderer : ((AppNode) getHost()).getHandle(0);
  }

  /** Adds a list item, made by the scene, showing text entry key, keyed by key, in this container's font. */
  public LayoutNode addItem(final int key, final AbstractScene scene) {
    final BaseElement host = (BaseElement) getHost();
    final SelectableElement item = scene.createElement(0, null);
    item.getParams().setSourceAndStyle(new TextLabelItem(host.getTextContext(), key), getRenderer());
    item.bind(item.getParams().source);
    item.setMask(key);
    addChild(item);
    return item;
  }

  /** The item for scene id, shown under the same key. */
  public SelectableElement createSceneNode(final int id, final AbstractScene scene) {
    return (SelectableElement) addItem(id, scene);
  }

  /** Depth-first search of the items for the key. */
  public LayoutNode findById(final int key) {
    return find(this, key);
  }

  private static LayoutNode find(final LayoutNode node, final int key) {
    final int count = node.getChildCount2();
    for (int i = 0; i < count; i++) {
      final LayoutNode child = node.getChildAtSlot(i);
      if (child.getMask() == key) return child;
      final LayoutNode found = find(child, key);
      if (found != null) return found;
    }
    return null;
  }
}
