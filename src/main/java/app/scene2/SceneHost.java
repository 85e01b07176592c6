package app.scene2;

import java.util.ArrayList;
import java.util.HashMap;

import app.engine.core.AppBase;
import app.scroll.AppContainer;
import app.scroll.RenderView;
import app.text.layout.FontFace;
import app.text.layout.FontRegistry;
import app.text.layout.TextRenderer;
import app.util.Itemset;
import com.game.engine.style.StyleHandle;
import property.bag.PropertyBag;

/**
 * The element that scenes live in. It builds their labels and shared nodes, remembers each
 * shared node under its code and channel, and keeps the scenes in the order they were last
 * resumed, the front scene last.
 */
public abstract class SceneHost extends BaseElement {
  private final HashMap<Integer, Object> sharedNodes = new HashMap<Integer, Object>();
  protected final ArrayList<AbstractScene> scenes = new ArrayList<AbstractScene>();

  public SceneHost(final AppBase engine, final AppContainer owner, final RenderView renderView, final int baseWidth, final int baseHeight) {
    super(engine, owner, renderView, baseWidth, baseHeight);
  }

  /** Scenes open with the plain opener and with no divider or background scene of their own. */
  @Override
  protected void registerAttributes(final PropertyBag parameters) {
    super.registerAttributes(parameters);
    parameters.putInt("sceneDividerTypeDefault", -1);
    parameters.putInt("sceneDividerSubTypeDefault", -1);
    parameters.putInt("sceneBGSubTypeFullScreenDefault", -1);
    parameters.putInt("sceneBGSubTypeOverlayDefault", -1);
    parameters.putInt("sceneOpenerSubTypeFullScreenDefault", 0);
    parameters.putInt("sceneOpenerSubTypeOverlayDefault", 0);
  }

  private static Integer nodeKey(final int code, final int channel) {
    return Integer.valueOf((code << 16) ^ channel);
  }

  /** Builds the node for code and channel, replacing the one remembered under them. */
  public Object createNode(final int code, final int channel) {
    final Object node = obtain(code, channel, null);
    sharedNodes.put(nodeKey(code, channel), node);
    return node;
  }

  /** The node last built for code and channel, or null. */
  public Object findNode(final int code, final int channel) {
    return sharedNodes.get(nodeKey(code, channel));
  }

  /** The label of type id, made from spec. */
  public abstract SceneLabel createLabel(int id, LabelSpec spec);

  public SelectableElement createItem(final int type) {
    return createListItem(type);
  }

  /** A list item of the type in the font; a style handle carries no settings of its own. */
  @Override
  public SelectableElement createStyledItem(final int type, final TextRenderer font, final StyleHandle style) {
    return createListItemWith(type, new ElementParams(null, font));
  }

  /** Moves scene to the front of the resumed scenes. */
  public void onSceneResumed(final AbstractScene scene) {
    scenes.remove(scene);
    scenes.add(scene);
  }

  /** The font faces the app has loaded or used so far. */
  public FontRegistry getFontRegistry() {
    final Itemset faces = getFontManager().getFaces();
    final FontFace[] list = new FontFace[faces.size()];
    faces.copyInto(list);
    return new FontRegistry(list);
  }

  public final PropertyBag getPropertyBag() {
    return getProperties();
  }

  public final RenderView getRenderRoot() {
    return getView();
  }
}
