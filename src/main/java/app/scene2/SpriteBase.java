package app.scene2;

import app.render.geom.RenderSink;
import app.render.geom.Bounds;
import app.scene.LayoutNode;
import app.scene.SceneBase;
import app.scene.sprite.SpriteRenderer;
import app.scroll.RenderContext;
import app.text.layout.TextRenderer;

/**
 * A sprite made of slots: nodes go in through addChild, which subclasses route into their newest
 * slot, and advance moves on to the next slot.
 */
public abstract class SpriteBase extends LayoutNode {
  private final TextRenderer[] renderers = new TextRenderer[8];
  private SpriteRenderer factory;

  public SpriteBase(final SceneBase host, final int kind, final int features) {
    super(host, kind, features);
  }

  /** Makes the sprite's slots and tint nodes. */
  protected final SpriteRenderer getFactory() {
    if (factory == null) factory = new SpriteRenderer(getHost());
    return factory;
  }

  protected final void setCapacity(final int capacity) {
    if (children != null) children.ensureCapacity(capacity);
  }

  /** The children in the sprite itself, not counting what they hold. */
  protected final int getDirectChildCount() {
    return getChildCount2();
  }

  /** Depth between two layers: the sprite's unit depth shared out among its layers. */
  protected final float getLayerOffset() {
    return 1f / Math.max(1, getDirectChildCount());
  }

  /** Channel 0 to 2 of the sprite's tint (a sprite has no colour of its own, so 1), 3 its alpha. */
  protected final float getTint(final int channel) {
    return channel == 3 ? getOpacity() / 255f : 1f;
  }

  /** The renderer for the sprite's text of index. */
  public void setRenderer(final int index, final TextRenderer renderer) {
    renderers[index] = renderer;
  }

  public final TextRenderer getRenderer(final int index) {
    return renderers[index];
  }

  /** Puts node at index and returns the child it replaces. */
  public LayoutNode replaceChild(final int index, final LayoutNode node) {
    return setChildAt(index, node);
  }

  /** Runs before the children draw, over the sprite's bounds. */
  protected void drawBackground(final Bounds bounds) {
  }

  @Override
  public void render(final RenderSink stencil, final RenderContext visitor) {
    drawBackground(getBounds());
    super.render(stencil, visitor);
  }

  public final void addNode(final LayoutNode node) {
    addChild(node);
  }

  public abstract void addSlot();

  public abstract void advance(float deltaTime);
}
