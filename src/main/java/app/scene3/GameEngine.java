package app.scene3;

import java.util.HashMap;

import app.engine.core.AppBase;
import app.frame.FrameSelector;
import app.render.frame.Frame;
import app.render.frame.FrameGroup;
import app.render.frame.SpriteFrame;
import app.scene.LayoutNode;
import app.scene2.AbstractScene;
import app.scene2.ListMenu;
import app.scene.nav.NavigationBar;
import app.scene2.ElementParams;
import app.scene2.ColumnLayout;
import app.scene2.Container;
import app.scene2.LabelSpec;
import app.scene2.SceneHost;
import app.scene2.SceneLabel;
import app.scroll.AppContainer;
import app.scroll.RenderView;
import app.strings.StringTable;
import app.text.label.FixedTextLabel;
import property.bag.PropertyBag;

/**
 * The host of the game's scenes. Scenes pushed on it form a stack; a scene leaves the stack once
 * it is closed (idle). Game elements register with it, with the frame that displays them.
 */
public abstract class GameEngine extends SceneHost {
  private final HashMap<GameSceneBase, ElementParams> elements = new HashMap<GameSceneBase, ElementParams>();
  private final HashMap<GameSceneBase, LayoutNode> frames = new HashMap<GameSceneBase, LayoutNode>();

  public GameEngine(final AppBase engine, final AppContainer owner, final RenderView renderView, final int baseWidth, final int baseHeight) {
    super(engine, owner, renderView, baseWidth, baseHeight);
  }

  /** Drops closed scenes from the stack. */
  private void prune() {
    for (int i = scenes.size() - 1; i >= 0; i--) {
      if (scenes.get(i).isIdle()) scenes.remove(i);
    }
  }

  /**
   * Puts scene on top of the stack; a scene that is not showing yet is opened in front of the
   * game's scene layout, where the input reaches it.
   */
  public void push(final AbstractScene scene) {
    prune();
    onSceneResumed(scene);
    if (!scene.isShowing()) getApp().getCore().getSceneLayout().pushElement(scene);
  }

  public AbstractScene peek() {
    prune();
    return scenes.isEmpty() ? null : scenes.get(scenes.size() - 1);
  }

  public AbstractScene getTopScene() {
    return peek();
  }

  public int getStackSize() {
    prune();
    return scenes.size();
  }

  /** Scenes on the stack that are still opening. */
  public int getPendingCount() {
    prune();
    int count = 0;
    for (int i = 0; i < scenes.size(); i++) {
      if (scenes.get(i).isOpening()) count++;
    }
    return count;
  }

  public final StringTable getStrings() {
    return getStringTable();
  }

  public final FixedTextLabel createLabel(final String text) {
    return createNamedTexture(text);
  }

  public final PropertyBag getConfig() {
    return getPropertyBag();
  }

  /** The frame group with the given id and sub id, or null. */
  public final FrameGroup findFrameGroup(final int id, final int subId) {
    return findSpriteAt(id, subId);
  }

  /** A label is an element of its type, as the scene's buttons are. */
  @Override
  public SceneLabel createLabel(final int id, final LabelSpec spec) {
    return (SceneLabel) adopt(new SceneLabel(this, id, spec));
  }

  /**
   * An element registers once it is built. One that has no display frame of its own gets the
   * one it creates, which shows its text in its params' font.
   */
  public void registerElement(final GameSceneBase element, final ElementParams params) {
    elements.put(element, params);
    if (element.getDisplayFrame() == null) {
      element.setRenderer(params.style);
      element.setPrimaryChild(element.createChild());
    }
  }

  /** An element registered without a display frame. */
  public void registerScene(final GameSceneBase element) {
    elements.put(element, element.getParams());
    frames.remove(element);
  }

  public void bindElement(final GameSceneBase element, final LayoutNode frame) {
    frames.put(element, frame);
  }

  /**
   * Code 505 is the plain layout box (a column) that scenes put their content in, 506 the list
   * layout of a menu, 508 the element (button, list item) of a type, built from its params, 510
   * the title's logo.
   */
  @Override
  protected Object createChild(final int code, final int channel, final Object attribute) {
    switch (code) {
      case 505:
        return new ColumnLayout(this, code, channel);
      case 506:
        return new Container(this, code, channel);
      case 508:
        return new GameSceneBase(this, code, channel, attribute != null ? (ElementParams) attribute : new ElementParams());
      case 512: // a scene's list menu; its state is the sub id
        final ListMenu menu = new ListMenu(this, code, 0);
        menu.setMode(channel);
        return menu;
      case 12: // a plain box of children
        return new LayoutNode(this, code, channel);
      case 26: // a row of laid-out slots
        return new NavigationBar(this, code, channel);
      case 510: // the title's logo, the frames the host holds under it
        return addSpriteFor(findSpriteAt(code, channel), getAverageScale());
      default:
        return super.createChild(code, channel, attribute);
    }
  }

  /**
   * The display frame of an element of the type and sub index: a scroll view (with no primitive)
   * holding the image of the frames the host holds under them, when it holds any, under a text
   * block.
   */
  public LayoutNode createChildElement(final int type, final int subIndex, final ElementParams params) {
    final ScrollView frame = new ScrollView(this, 0, null);
    frame.initChildrenWithSpacing(2, false);
    final FrameGroup group = findSpriteAt(type, subIndex);
    if (group != null) frame.addChild(addSpriteFor(group, getAverageScale()));
    frame.addChild(createTextBlock());
    return frame;
  }

  /** A node layering the group's first count frames, centred, at the scale. */
  public LayoutNode createLayoutFor(final FrameGroup group, final float scale, final int count) {
    final FrameSelector all = new FrameSelector(count, 0);
    all.setRange(0, count, 0, 1);
    return createLayoutWithSelector(group, scale, all);
  }

  /** A node layering the group's frames that the selector lists (missing ones left out), centred, at the scale. */
  public LayoutNode createLayoutWithSelector(final FrameGroup group, final float scale, final FrameSelector selector) {
    final LayoutNode node = createLayer(selector.size(), false);
    for (int i = 0; i < selector.size(); i++) {
      final Frame frame = group.getFrame(selector.get(i));
      if (frame == null) continue;
      final SpriteFrame sprite = new SpriteFrame(this, 601);
      sprite.setFrame(frame, 0, scale, 0.5f, 0.5f);
      node.addChild(sprite);
    }
    return node;
  }
}
