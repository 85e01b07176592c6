/*
 * BaseElement is the abstract root that builds and sizes a scene's UI children. Its constructor
 * records a base size and binds six text renderers to channels 0 to 5, aliases channels 7 to 11 to
 * some of them, and then runs initialize, which calls the subclass hook onCreateElements.
 * registerAttributes seeds the property bag with the defaults that the later methods read: list
 * direction and gaps, item frame flags, bounding boxes, and UI scale and yaw. updateViewSize turns
 * the view size, the base size and the controller coverage box into per-axis scales; until it runs
 * those scales are zero, so every gap from getScaledGap is 0. Children are built through
 * createChild, either at once or queued by createNodeLater and built in order by flush, and many
 * thin public methods forward to obtain, getHandle or getTimingSource under other names.
 */
package app.scene2;

import com.app.engine.graphics.Graphics;
import app.engine.core.AppBase;
import app.util.IntList;
import com.game.engine.event.ElementListener;
import com.game.engine.event.EventArgs;
import app.render.geom.Bounds;
import app.render.transform.Transform;
import app.render.math.Vector3;
import game.level.GameLevel;
import app.scene.LayoutNode;
import app.scene.NodeContainer;
import com.game.engine.node.layout.GapLayer;
import com.game.engine.node.layout.ListLayer;
import property.bag.PropertyBag;
import app.render.frame.FrameGroup;
import app.render.frame.ImageSprite;
import app.strings.StringTable;
import java.util.ArrayList;
import app.state.Owner;
import com.game.engine.style.StyleHandle;
import app.ui.text.TextLabel;
import app.text.label.FixedTextLabel;
import com.game.engine.text.source.TextLabelItem;
import com.game.engine.view.Anchors;
import app.scroll.AppContainer;
import app.scroll.AppNode;
import app.scroll.Color;
import app.render.frame.Frame;
import app.scroll.RenderView;
import app.text.layout.FontFace;
import app.text.layout.FontManager;
import app.text.layout.TextRenderer;
import com.game.engine.view.shape.FrameElement;
import app.render.frame.SpriteFrame;
import app.render.frame.TextBlock;

public abstract class BaseElement extends AppNode implements ElementListener, app.engine.resource.ResourceContext {
  /**
   * Two slots indexed by type, allocated lazily by setLayerBuffer; getLayer returns null for a
   * slot never set, and a type outside 0 to 1 throws ArrayIndexOutOfBoundsException.
   */
  private IntList[] layerBuffers = new IntList[2];
  /**
   * The view size is the last one passed to updateViewSize; the base size is the reference the
   * scales divide by, and a zero base is replaced by the view size on the next update.
   */
  private int viewWidth, viewHeight, baseWidth, baseHeight;
  /**
   * All three scales are 0 until updateViewSize runs.
   */
  private float screenScale, widthScale, heightScale;
  /**
   * releaseElement skips this node, so the overlay is released only through clearOverlay or
   * releaseFlags.
   */
  private LayoutNode activeOverlay;
  /**
   * Each entry is a {code, type, params} triple from createNodeLater, consumed first in, first out
   * by flush.
   */
  private final ArrayList<Object[]> pendingNodes = new ArrayList<Object[]>();

  public BaseElement(final AppBase engine, final AppContainer owner, final RenderView renderView, final int baseWidth, final int baseHeight) {
    super(engine, owner, renderView);
    setBaseSize(baseWidth, baseHeight);
    // The layer id comes from the background colour property, which registerAttributes gives its
    // default.
    renderView.setLayerId(getProperties().getInt(PROP_COLOR_BACKGROUND_DEFAULT));
    // Order matters: styles 1, 3 and 5 copy the renderer in channel 0 and style 4 copies channel
    // 2, so 0 is bound first and 2 before 4.
    initLayer(0);
    initLayer(1);
    initLayer(3);
    initLayer(5);
    initLayer(2);
    initLayer(4);
    // Channels 7 to 11 alias bound renderers: 7 gets channel 1 and 8 gets channel 3, then 9 and 10
    // read back channel 7 and 11 reads channel 8, so 7 and 8 must be bound before the last three.
    bindChannel(7, getHandle(1));
    bindChannel(8, getHandle(3));
    bindChannel(9, getHandle(7));
    bindChannel(10, getHandle(7));
    bindChannel(11, getHandle(8));
    // Runs last, so onCreateElements sees every channel bound; because it runs inside this
    // constructor, subclass fields set by their own constructors or initializers are not yet
    // assigned.
    initialize();
  }

  @Override
  protected void registerAttributes(final PropertyBag parameters) {
    super.registerAttributes(parameters);
    parameters.putInt(PROP_COLOR_BACKGROUND_DEFAULT, -16777148);
    parameters.putInt(PROP_COLOR_TEXT_DEFAULT, -1);
    parameters.putInt(PROP_COLOR_TEXT_TITLE_MINOR, -1);
    parameters.putInt(PROP_COLOR_TEXT_TITLE_TITLE, -1);
    parameters.putInt(PROP_COLOR_TEXT_TITLE_LABEL, -1);
    parameters.putInt(PROP_FONT_FACE_STYLE_FLAGS_TEXT, 96);
    parameters.putInt(PROP_FONT_FACE_STYLE_FLAGS_TITLE, 160);
    parameters.putInt(PROP_ITEM_FRAME_FLAGS, 8388608);
    parameters.putInt(PROP_LIST_DIRECTION_DEFAULT, 1);
    // Each gap key holds a three-float vector; getScaledGap reads entry 0 for width and entry 1
    // for height.
    putGapIdeal(parameters, PROP_LIST_ELEMENT_GAP_IDEAL);
    putGapIdeal(parameters, PROP_LIST_EDGE_GAP_IDEAL_MIN);
    putGapIdeal(parameters, PROP_LIST_EDGE_GAP_IDEAL_MAX);
    putGapIdeal(parameters, PROP_BUTTON_GROUP_EDGE_GAP_IDEAL);
    putGapIdeal(parameters, PROP_BUTTON_GROUP_SCENE_MAIN_EDGE_GAP_IDEAL);
    parameters.putFloat(PROP_BUTTON_GROUP_GAP_IDEAL, 0.0f);
    putColor(parameters, PROP_BUTTON_GROUP_ANCHOR_IDEAL_POSITIVE, Anchors.toVector(18));
    putColor(parameters, PROP_BUTTON_GROUP_ANCHOR_IDEAL_NEGATIVE, Anchors.toVector(17));
    putColor(parameters, PROP_BUTTON_GROUP_LINE_ANCHOR_IDEAL_POSITIVE, Anchors.toVector(34));
    putColor(parameters, PROP_BUTTON_GROUP_LINE_ANCHOR_IDEAL_NEGATIVE, Anchors.toVector(33));
    parameters.putBoolean(PROP_SINGLE_SCENE_SCREENS_NESTED, true);
    final Bounds fullBounds = Bounds.unit();
    putBoundingBox(parameters, PROP_SCENE_OVERLAY_BOUNDING_BOX_MEDIUM, Bounds.copy(fullBounds));
    putBoundingBox(parameters, PROP_SCENE_OVERLAY_BOUNDING_BOX_LARGE, Bounds.copy(fullBounds));
    putBoundingBox(parameters, PROP_SCENE_OVERLAY_BOUNDING_BOX_MAX, Bounds.copy(fullBounds));
    putBoundingBox(parameters, PROP_SCENE_OVERLAY_BOUNDING_BOX_EDITOR, new Bounds(0.0f, 0.0f, 0.0f, 1.0f, 0.925f, 1.0f));
    putBoundingBox(parameters, PROP_SCENE_OVERLAY_BOUNDING_BOX_COVERAGE, Bounds.copy(fullBounds));
    putBoundingBox(parameters, PROP_SCENE_OVERLAY_BOUNDING_BOX_COVERAGE_EDITOR, new Bounds(0.01f, 0.05f, 0.0f, 0.99f, 1.0f, 1.0f));
    // The controller coverage box is narrower when stereo 3D is active; updateViewSize multiplies
    // both axis scales by its width and height.
    putBoundingBox(parameters, PROP_SCENE_OVERLAY_CONTROLLER_BOUNDING_BOX_COVERAGE, (getOwner().isStereo3DActive() ? new Bounds(0.25f, 0.3f, 0.75f, 0.7f) : Bounds.unit()));
    parameters.putInt(PROP_SCENE_OVERLAY_BOUNDING_BOX_DIR, -1);
    parameters.putBoolean(PROP_SCENE_OVERLAY_BOUNDING_BOX_FULL_ENABLED, true);
    parameters.putBoolean(PROP_SCENE_BACKGROUND_FULL_COVERAGE_DEFAULT, false);
    parameters.putBoolean(PROP_SCENE_TITLE_SPLIT_LINES_ENABLED_DEFAULT, true);
    parameters.putFloat(PROP_GAME_ELEMENT_TO_UI_SCALE, 1.0f);
    // The default yaw is π, which renderElement reads for the rotation.
    parameters.putFloat(PROP_GAME_ELEMENT_TO_UI_YAW, GAME_ELEMENT_TO_UI_YAW);
  }

  @Override
  protected void initialize() {
    super.initialize();
    // The subclass hook runs after the superclass has initialized.
    onCreateElements();
  }

  protected void onCreateElements() {}

  @Override
  protected void releaseFlags() {
    super.releaseFlags();
    // Releasing also drops the current overlay and releases it.
    clearOverlay();
  }

  public abstract GameLevel createSceneModel();

  @Override
  protected Object createChild(final int code, final int channel, final Object attribute) {
    FrameElement elementFrame;
    int backgroundColor;
    switch (code) {
      case 112:
        // The superclass builds the text block, which takes the default text colour below.
        elementFrame = (TextBlock) super.createChild(code, channel, attribute);
        backgroundColor = getProperties().getInt(PROP_COLOR_TEXT_DEFAULT);
        break;
      case 515:
        elementFrame = obtainRect(520);
        backgroundColor = Color.mix(-16777216, 0, 255);
        break;
      case 513:
        return new BaseShape(this, code, channel);
      case 514:
        return new HighlightShape(this, code, channel);
      case 23:
        return new ListLayer(this, code, channel);
      case 26:
        return new GapLayer(this, code, channel);
      case 523:
        // For code 523 the channel picks the option: channels 1 to 4 give ScrollOption types 2, 0,
        // 1 and 3, channel 5 gives OptionBase, and any other channel gives DefaultOption.
        switch (channel) {
          case 1:
            return new ScrollOption().withType(2);
          case 2:
            return new ScrollOption().withType(0);
          case 3:
            return new ScrollOption().withType(1);
          case 4:
            return new ScrollOption().withType(3);
          case 5:
            return new OptionBase();
          default:
            return new DefaultOption();
        }
      default:
        return super.createChild(code, channel, attribute);
    }
    // Only codes 112 and 515 reach here, each with the colour its case chose.
    elementFrame.setColor(0, backgroundColor);
    return elementFrame;
  }

  protected void onElementAttached(final AbstractScene scene) {}

  /**
   * Events are ignored by default.
   */
  @Override
  public void onEvent(final EventArgs args, final int code, final Object value) {}

  public void updateViewSize(final int width, final int height) {
    viewWidth = width;
    viewHeight = height;
    // A zero base would make the divisions below infinite, so the view size becomes the base and
    // each scale equals the coverage extent.
    if (baseWidth == 0 || baseHeight == 0) setBaseSize(viewWidth, viewHeight);
    final Bounds bounds = getBoundingBox(PROP_SCENE_OVERLAY_CONTROLLER_BOUNDING_BOX_COVERAGE);
    // Example: view 1600x960, base 800x480 and a box width of 1 give widthScale 2.0; likewise
    // heightScale 2.0, and screenScale (2 + 2) / 2 = 2.0.
    widthScale = ((float)viewWidth) / baseWidth * bounds.getWidth();
    heightScale = ((float)viewHeight) / baseHeight * bounds.getHeight();
    // Relative to an 800x480 reference screen
    screenScale = (((float)viewWidth) / 800.0f + ((float)viewHeight) / 480.0f) / 2.0f;
  }

  public void renderElement(final LayoutNode element, final float scale, final int flags) {
    // The element is marked dirty before its transform is rebuilt from scratch.
    element.markDirty();
    // Example: scale 2 and UI scale 1 with R_SCREEN_SCALE and an average scale of 1.5 give 3.
    float finalScale = scale * getUiScale();
    if ((flags & R_SCREEN_SCALE) != 0) finalScale *= getAverageScale();
    final Bounds bounds = element.getBoundingBox();
    final boolean flip = (flags & R_FLIP) != 0;
    final Transform transform = element.getTransform();
    transform.reset();
    // When flipped, the third scale axis stays 1 and the element is shifted by its bounds depth.
    transform.setScale(1, finalScale, finalScale, flip ? 1.0f : finalScale);
    transform.setRotation(1, 0.0f, 3.1415927f, getProperties().getFloat(PROP_GAME_ELEMENT_TO_UI_YAW));
    if (flip) {
      transform.setTranslation(1, 0.0f, 0.0f, bounds.getDepth());
    }
  }

  public final Container obtainContainer(final int type, final LayoutSpec data) {
    // Containers are code 506 children, built from the LayoutSpec given.
    return (Container) obtain(506, type, data);
  }

  public final Container createDefaultLayout() {
    // The chain ends in createLayoutAt: the direction comes from the property, the type and index
    // are 0, and the gap is scaled for that direction.
    return createLayoutForDirection(getProperties().getInt(PROP_LIST_DIRECTION_DEFAULT));
  }

  public final Container createLayoutForDirection(final int direction) {
    return createLayoutWithGap(0, 0, direction);
  }

  public final Container createLayoutWithGap(final int type, final int index, final int direction) {
    // The gap is entry direction of the gap vector times the scale for that axis, so direction 1
    // uses heightScale.
    return createLayoutAt(type, index, direction, getScaledGap(PROP_LIST_ELEMENT_GAP_IDEAL, direction));
  }

  public final Container createLayoutAt(final int type, final int index, final int direction, final float gap) {
    return obtainContainer(type, new LayoutSpec(index, direction, gap));
  }

  public final AbstractScene createElement(final int channel, final int type, final Object attribute) {
    return obtainElement(channel, type, attribute, false);
  }

  public final AbstractScene obtainElement(final int channel, final int type, final Object attribute, final boolean transition) {
    // With transition the node is only queued and null is returned, and flush calls onCreated
    // later; otherwise it is built and onCreated is called now.
    final AbstractScene scene = (AbstractScene) (transition ? createNodeLater(channel, type, attribute) : obtain(channel, type, attribute));
    if (scene != null) scene.onCreated();
    return scene;
  }

  public final FramedElement createFramedElement(final int channel, final int type, final int flags) {
    return (FramedElement) obtain(channel, type, new Integer(flags));
  }

  public final FramedElement createFramedItem(final int channel, final int type) {
    // Bit 0x800000 is cleared; since the default item frame flags are 8388608, which is exactly
    // that bit, the default result is 0.
    return (FramedItem) createFramedElement(channel, type, getProperties().getInt(PROP_ITEM_FRAME_FLAGS) & ~0x800000);
  }

  public final TextLabelItem createTextureView(final int type) {
    return new TextLabelItem(getTextContext(), type, getTextContext().getLanguage());
  }

  public final FixedTextLabel createNamedTexture(final String name) {
    return new FixedTextLabel(name);
  }

  public void releaseElement(final LayoutNode element) {
    // Skipping the overlay here prevents a second release; clearOverlay releases it.
    if (element != activeOverlay) {
      element.release();
    }
  }

  public final SelectableElement createListItem(final int type) {
    return createListItemWith(type, new ElementParams());
  }

  public final SelectableElement createListItemWithFont(final int type, final int channel, final TextRenderer font) {
    return createListItemWithArgs(type, new TextLabelItem(getTextContext(), channel), font);
  }

  public final SelectableElement createListItemWithArgs(final int type, final TextLabel text, final TextRenderer font) {
    return createListItemWith(type, new ElementParams(text, font));
  }

  /** The optional menu button of type for the scene, or null: nothing in this app stands behind one. */
  public SelectableElement createOptionalButton(final int type, final TextRenderer font, final AbstractScene scene) {
    return null;
  }

  /** The element of id for a host feature (sharing), or null when the app has no social manager for it. */
  public SelectableElement createCustomElement(final int id, final TextRenderer font, final AbstractScene scene) {
    return getApp().getSocialManager() == null ? null : createListItemWithArgs(id, null, font);
  }

  public SelectableElement createListItemWith(final int type, final ElementParams params) {
    // List items are code 508 children that take the params as their attribute.
    return (SelectableElement) obtain(508, type, params);
  }

  public abstract SelectableElement createStyledItem(int type, TextRenderer font, StyleHandle style);

  public final LayoutNode createListLayer(final int channel) {
    final int direction = getProperties().getInt(PROP_LIST_DIRECTION_DEFAULT);
    // Uses the same direction and gap as createDefaultLayout, but builds a list layer.
    return createListView(channel, direction, getScaledGap(PROP_LIST_ELEMENT_GAP_IDEAL, direction));
  }

  public LayoutNode createListView(final int channel, final int direction, final float gap) {
    // Code 23 is the case that createChild maps to ListLayer.
    final ListLayer layer = (ListLayer) obtain(23);
    layer.assignId(channel, true);
    layer.setup(direction, gap, 36);
    return layer;
  }

  public final LayoutNode createEdgeGapLayer(final int type, final int index) {
    // Minimum and maximum gaps come from separate keys, each scaled per axis (entry 0 by
    // widthScale, entry 1 by heightScale); both arguments pass on in order.
    return createGapLayer(type, index, getScaledGap(PROP_LIST_EDGE_GAP_IDEAL_MIN, 0), getScaledGap(PROP_LIST_EDGE_GAP_IDEAL_MIN, 1), getScaledGap(PROP_LIST_EDGE_GAP_IDEAL_MAX, 0), getScaledGap(PROP_LIST_EDGE_GAP_IDEAL_MAX, 1));
  }

  public LayoutNode createGapLayer(final int direction, final int type, final float minX, final float minY, final float maxX, final float maxY) {
    // Code 26 is the case that createChild maps to GapLayer; the first argument goes to obtain and
    // the second becomes the id.
    final GapLayer layer = (GapLayer) obtain(26, direction, null);
    layer.setEdgeGaps(minX, minY, maxX, maxY);
    layer.assignId(type, true);
    return layer;
  }

  /**
   * dest needs at least one slot: dest[0] receives the inner list so the caller can fill it, while
   * the returned outer layer carries the edge gaps.
   */
  public LayoutNode createSplitLayer(final NodeContainer[] dest, final int type) {
    final LayoutNode layer = createEdgeGapLayer(1, 1);
    final LayoutNode list = createListLayer(type);
    layer.appendChild(list);
    dest[0] = list;
    return layer;
  }

  public final TextRenderer createFont(final FontFace key, final int style, final float size) {
    return createFontWithFlags(key, style, size, 0);
  }

  /**
   * Builds the renderer for a style and binds it to the channel of the same number.
   */
  private TextRenderer initLayer(final int type) {
    final TextRenderer font = createFontStyle(type);
    bindChannel(type, font);
    return font;
  }

  /**
   * Style 0 builds a face, and the others restyle the renderer in channel 0 or 2; an unknown style
   * returns null, which initLayer still binds.
   */
  protected TextRenderer createFontStyle(final int style) {
    switch (style) {
      case 0:
        return createFontFace(160, 4, 1);
      case 1:
        return getFontManager().copyRunWithStyle(getHandle(0), 3);
      case 2:
        final int styleText = getProperties().getInt(PROP_FONT_FACE_STYLE_FLAGS_TEXT);
        // The defaults are 96 for text and 160 for title, so by default style 2 builds its own
        // face from key 96.
        if (styleText != getProperties().getInt(PROP_FONT_FACE_STYLE_FLAGS_TITLE)) return createFontFace(styleText, 2, 1);
        return getFontManager().copyRunWithStyle(getHandle(0), 2);
      case 3:
        return getFontManager().copyRunWithStyle(getHandle(0), 2);
      case 4:
        return getFontManager().copyRunWithStyle(getHandle(2), 1);
      case 5:
        return getFontManager().copyRunWithStyle(getHandle(0), 1);
    }
    return null;
  }

  protected void putBoundingBox(final PropertyBag parameters, final String attr, final Bounds bounds) {
    // getBoundingBox casts the stored value back to Bounds.
    parameters.put(attr, bounds);
  }

  protected final void putGapIdeal(final PropertyBag parameters, final String attr) {
    // Every gap key gets the same default vector, from anchor 9.
    putColor(parameters, attr, Anchors.toVector(9));
  }

  protected final void putColor(final PropertyBag parameters, final String attr, final Vector3 color) {
    // A null vector is stored as an empty array, and getVector3 maps an empty array back to null.
    if (color == null) {
      parameters.put(attr, new float[0]);
      return;
    }
    parameters.put(attr, new float[] {color.x, color.y, color.z});
  }

  protected void setOverlay(final LayoutNode overlay) {
    activeOverlay = overlay;
  }

  public void clearOverlay() {
    // The field is cleared before release, so a repeat call, or releaseElement on the old node, no
    // longer treats it as the overlay.
    final LayoutNode oldOverlay = activeOverlay;
    if (oldOverlay != null) {
      setOverlay(null);
      oldOverlay.release();
    }
  }

  protected LayoutNode getOverlay2() {
    return activeOverlay;
  }

  public LayoutNode createOverlayElement() {
    // The overlay layer is the node at index 1, marked with the flags set here.
    final LayoutNode layer = getNodeAt(1);
    layer.setFlags(2, 128);
    return layer;
  }

  private TextRenderer createFontFace(final int key, final int size, final int flags) {
    final FontManager fontManager = getFontManager();
    // The size argument is an index that the font manager turns into a real size.
    return fontManager.createFont(key, size, fontManager.getSize(size), fontManager.getLocale(), flags);
  }

  public TextRenderer createFontWithFlags(
      final FontFace key, final int style, final float size, final int flags) {
    return getFontManager().makeRun(key, style, size, flags);
  }

  protected void setBaseSize(final int width, final int height) {
    this.baseWidth = width;
    this.baseHeight = height;
  }

  public final float getAverageScale() {
    // Example: widthScale 2.0 and heightScale 1.5 give 1.75.
    return (widthScale + heightScale) / 2.0f;
  }

  public final float getScaleFor(final int type) {
    // Type 0 is width and 1 is height; any other type gets the average.
    if (type == 0) return widthScale;
    if (type == 1) return heightScale;
    return getAverageScale();
  }

  public final float getScreenScale() {
    return screenScale;
  }

  public final float getBaseSize(final int type) {
    // Unlike getScaleFor, any type other than 0 means height.
    return type == 0 ? baseWidth : baseHeight;
  }

  public final float getViewSize(final int type) {
    return type == 0 ? viewWidth : viewHeight;
  }

  public final IntList getLayer(final int type) {
    return layerBuffers[type];
  }

  protected final void setLayerBuffer(final int type, final IntList buffers) {
    // The first call allocates this element's own list; later calls replace its contents in place,
    // so references from getLayer stay valid.
    if (layerBuffers[type] == null) {
      createLayerBuffer(type, buffers);
    } else {
      layerBuffers[type].setAll(buffers);
    }
  }

  private final void createLayerBuffer(final int type, final IntList fonts) {
    // The second argument is never below 8; for example, three entries give (3, 8).
    layerBuffers[type] = new IntList(fonts.size(), Math.max(fonts.size(), 8));
    layerBuffers[type].addAll(fonts);
  }

  public final float getScaledGap(final String attr, final int type) {
    // Example: a gap vector {4, 6, 0} with type 1 and heightScale 2 gives 12.
    return getProperties().getFloatAt(attr, type) * getScaleFor(type);
  }

  public Bounds getBoundingBox(final String attr) {
    return (Bounds) getProperties().get(attr);
  }

  public final float getUiScale() {
    return getProperties().getFloat(PROP_GAME_ELEMENT_TO_UI_SCALE);
  }

  protected static Vector3 getVector3(final PropertyBag parameters, final String attr) {
    final float[] rgb = (float[]) parameters.get(attr);
    // An empty array gives null; otherwise the first three entries become the vector.
    return rgb.length > 0 ? new Vector3(rgb[0], rgb[1], rgb[2]) : null;
  }

  public final Frame getRenderContext() {
    return getSceneHost().getRenderOption().getFrame();
  }

  /** The graphics the UI draws with: the 3D system's when there is one, else the 2D one's. */
  public final Graphics getGraphics() {
    final AppBase app = getApp();
    // The 3D system is preferred whenever it exists; a result that is not a Graphics gives null.
    final Object g = app.getGfx3D() != null ? app.getGfx3D().getGraphics() : app.getGfx2D().getGraphics();
    return g instanceof Graphics ? (Graphics) g : null;
  }

  public final Owner getOwnerState() {
    return getOwner();
  }

  /** Queues the node for flush; the result is null, as the node does not exist yet. */
  protected Object createNodeLater(final int code, final int type, final Object params) {
    // Code and type are boxed so that the triple fits one Object array.
    pendingNodes.add(new Object[] {new Integer(code), new Integer(type), params});
    return null;
  }

  /** Builds the nodes queued by createNodeLater, in order. */
  public void flush() {
    // Emptiness is checked on each pass, so nodes queued while another is built, for example from
    // onCreated, are built in the same flush.
    while (!pendingNodes.isEmpty()) {
      final Object[] p = pendingNodes.remove(0);
      final Object node = obtain(((Integer) p[0]).intValue(), ((Integer) p[1]).intValue(), p[2]);
      // Only scenes get onCreated, as in obtainElement.
      if (node instanceof AbstractScene) ((AbstractScene) node).onCreated();
    }
  }

  public final AbstractScene createScene(final int type, final int profile, final SceneArgs args) {
    // The scene args travel as the child attribute.
    return createElement(type, profile, args);
  }

  public final FontManager getFontManager() {
    // The app viewport serves as the font manager.
    return getApp().getViewport();
  }

  /** The element is the text context of its labels: their ids resolve in its strings. */
  public final BaseElement getTextContext() {
    return this;
  }

  public final String getLanguage() {
    return getFontManager().getLocale();
  }

  public StringTable getStrings() {
    // getStrings, getStringTable and getAssets all return the same timing source.
    return getTimingSource();
  }

  public final StringTable getStringTable() {
    return getTimingSource();
  }

  public final StringTable getAssets() {
    return getTimingSource();
  }

  public final TextLabel getString(final int id) {
    // A string id becomes a label that resolves through this element's text context.
    return createTextureView(id);
  }

  public final FixedTextLabel createText(final String text) {
    return createNamedTexture(text);
  }

  public final FixedTextLabel createTextView(final String text) {
    return createNamedTexture(text);
  }

  /** The container the element draws into: the root node of its renderer. */
  public final AppContainer getRenderer() {
    return getSceneHost();
  }

  public final TextRenderer getRenderer(final int slot) {
    return getHandle(slot);
  }

  /** A resource id (an R.array of the app) names its slot by its entry number, the low 16 bits. */
  public final TextRenderer getTextRenderer(final int slot) {
    // Example: 0x00050003 & 0xFFFF gives slot 3.
    return getHandle(slot & 0xFFFF);
  }

  public final TextRenderer createTextRenderer(final int slot) {
    return getHandle(slot);
  }

  public final TextRenderer createRenderer(final int slot) {
    return getHandle(slot);
  }

  public final TextRenderer getRegion(final int slot) {
    return getHandle(slot);
  }

  /** The context the element's texts resolve their ids in: the element itself. */
  public final app.engine.resource.ResourceContext getResourceContext() {
    return this;
  }

  public final PropertyBag getStyle() {
    return getProperties();
  }

  public final int getInt(final String key) {
    return getProperties().getInt(key);
  }

  public final Bounds findBounds(final String attr) {
    return getBoundingBox(attr);
  }

  public final float getScale(final int type) {
    return getScaleFor(type);
  }

  public final float getScaleX() {
    return getScaleFor(0);
  }

  public final void setScreenSize(final int width, final int height) {
    updateViewSize(width, height);
  }

  public final TextBlock createTextBlock() {
    return getText();
  }

  /** A new frame sprite of this element; its image is placed by the caller. */
  public final SpriteFrame createFrame() {
    return new SpriteFrame(this, 0);
  }

  public final TextBlock getTextBlock() {
    return getText();
  }

  /** The child built for code; callers cast it to the kind that code builds. */
  public final Object getChildById(final int code) {
    return obtain(code);
  }

  /**
   * Like getChildById, each single-code method below returns obtain(code).
   */
  public final Object findWidget(final int code) {
    return obtain(code);
  }

  public final Object inflate(final int code) {
    return obtain(code);
  }

  public final Object createElementOf(final int code) {
    return obtain(code);
  }

  public final Object getLayoutBox(final int code) {
    return obtain(code);
  }

  public final Object createPointer(final int code) {
    return obtain(code);
  }

  public final LayoutNode createPanel(final int code) {
    return obtain(code);
  }

  public final Object createLayout(final int code, final int channel) {
    // These two-argument forms pass null params.
    return obtain(code, channel, null);
  }

  public final Object createLayoutBox(final int code, final int channel) {
    return obtain(code, channel, null);
  }

  public final Object inflateVariant(final int code, final int channel) {
    return obtain(code, channel, null);
  }

  public final Object findChild(final int code, final int channel, final Object params) {
    return obtain(code, channel, params);
  }

  public final Object createNodeOf(final int code, final int channel, final Object params) {
    return obtain(code, channel, params);
  }

  public final LayoutNode createLayer(final int size, final boolean spaced) {
    return getNode(size, spaced);
  }

  public final FrameGroup findFrameAt(final int id, final int subId) {
    return findSpriteAt(id, subId);
  }

  public final FrameGroup findResource(final int id, final int subId) {
    return findSpriteAt(id, subId);
  }

  public final ImageSprite createSelector(final FrameGroup group, final float scale) {
    return addSpriteFor(group, scale);
  }

  public final Container createContainer() {
    return createDefaultLayout();
  }

  public final Container createMenuList() {
    return createDefaultLayout();
  }

  public final Container createListLayout(final int type, final LayoutSpec spec) {
    return obtainContainer(type, spec);
  }

  public final Container createLayoutSpec(final int type, final int index, final int direction, final int gap) {
    // The int gap widens to float.
    return createLayoutAt(type, index, direction, gap);
  }

  /**
   * Render flags for renderElement: bit 1 applies the average screen scale, and bit 2 flips; they
   * can be combined.
   */
  private static final int R_FLIP = 1 << 1;
  private static final int R_SCREEN_SCALE = 1;
  /**
   * π in float, the default yaw.
   */
  private static final float GAME_ELEMENT_TO_UI_YAW = 3.1415927f;

  /**
   * Property keys; registerAttributes gives each its default.
   */
  private static final String PROP_COLOR_BACKGROUND_DEFAULT = "colorBackgroundDefault";
  private static final String PROP_COLOR_TEXT_DEFAULT = "colorTextDefault";
  private static final String PROP_COLOR_TEXT_TITLE_MINOR = "colorTextTitleMinor";
  private static final String PROP_COLOR_TEXT_TITLE_TITLE = "colorTextTitleTitle";
  private static final String PROP_COLOR_TEXT_TITLE_LABEL = "colorTextTitleLabel";
  private static final String PROP_FONT_FACE_STYLE_FLAGS_TEXT = "fontFaceStyleFlagsText";
  private static final String PROP_FONT_FACE_STYLE_FLAGS_TITLE = "fontFaceStyleFlagsTitle";
  private static final String PROP_LIST_DIRECTION_DEFAULT = "listDirectionDefault";
  private static final String PROP_LIST_ELEMENT_GAP_IDEAL = "listElementGapIdeal";
  private static final String PROP_LIST_EDGE_GAP_IDEAL_MIN = "listEdgeGapIdealMin";
  private static final String PROP_LIST_EDGE_GAP_IDEAL_MAX = "listEdgeGapIdealMax";
  private static final String PROP_BUTTON_GROUP_EDGE_GAP_IDEAL = "buttonGroupEdgeGapIdeal";
  private static final String PROP_BUTTON_GROUP_SCENE_MAIN_EDGE_GAP_IDEAL = "buttonGroupSceneMainEdgeGapIdeal";
  private static final String PROP_BUTTON_GROUP_GAP_IDEAL = "buttonGroupGapIdeal";
  private static final String PROP_BUTTON_GROUP_ANCHOR_IDEAL_POSITIVE = "buttonGroupAnchorIdealPositive";
  private static final String PROP_BUTTON_GROUP_ANCHOR_IDEAL_NEGATIVE = "buttonGroupAnchorIdealNegative";
  private static final String PROP_BUTTON_GROUP_LINE_ANCHOR_IDEAL_POSITIVE = "buttonGroupLineAnchorIdealPositive";
  private static final String PROP_BUTTON_GROUP_LINE_ANCHOR_IDEAL_NEGATIVE = "buttonGroupLineAnchorIdealNegative";
  private static final String PROP_SINGLE_SCENE_SCREENS_NESTED = "singleSceneScreensNested";
  private static final String PROP_SCENE_OVERLAY_BOUNDING_BOX_MEDIUM = "sceneOverlayBBoxMedium";
  private static final String PROP_SCENE_OVERLAY_BOUNDING_BOX_LARGE = "sceneOverlayBBoxLarge";
  private static final String PROP_SCENE_OVERLAY_BOUNDING_BOX_MAX = "sceneOverlayBBoxMax";
  private static final String PROP_SCENE_OVERLAY_BOUNDING_BOX_EDITOR = "sceneOverlayBBoxEditor";
  private static final String PROP_SCENE_OVERLAY_BOUNDING_BOX_COVERAGE = "sceneOverlayBBoxCoverage";
  private static final String PROP_SCENE_OVERLAY_BOUNDING_BOX_COVERAGE_EDITOR = "sceneOverlayBBoxCoverageEditor";
  private static final String PROP_SCENE_OVERLAY_CONTROLLER_BOUNDING_BOX_COVERAGE = "sceneOverlayControllerBBoxCoverage";
  private static final String PROP_SCENE_OVERLAY_BOUNDING_BOX_FULL_ENABLED = "sceneOverlayBBoxFullEnabled";
  private static final String PROP_SCENE_OVERLAY_BOUNDING_BOX_DIR = "sceneOverlayBBoxDir";
  private static final String PROP_SCENE_BACKGROUND_FULL_COVERAGE_DEFAULT = "sceneBackgroundFullCoverageDefault";
  private static final String PROP_SCENE_TITLE_SPLIT_LINES_ENABLED_DEFAULT = "sceneTitleSplitLinesEnabledDefault";
  private static final String PROP_ITEM_FRAME_FLAGS = "itemFrameFlags";
  private static final String PROP_GAME_ELEMENT_TO_UI_SCALE = "gameElementToUIScale";
  private static final String PROP_GAME_ELEMENT_TO_UI_YAW = "gameElementToUIYaw";
}
