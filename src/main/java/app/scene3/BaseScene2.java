package app.scene3;

import android.view.KeyEvent;

import java.util.ArrayList;

import app.control.SceneController;
import app.engine.core.GameContext;
import app.game.screen.GameScreen;
import app.input.EventFilter;
import app.render.Canvas;
import app.render.geom.Bounds;
import app.render.transform.Transform;
import app.scene.LayoutNode;
import app.pool.Recyclable;
import app.scene2.AbstractScene;
import app.scene2.ItemFilter;
import app.scene2.ListMenu;
import app.scene2.SceneArgs;
import app.scene2.SceneHost;
import app.scene2.SelectableElement;
import app.scroll.RenderContext;
import app.scroll.RenderView;
import app.strings.StringTable;
import app.text.layout.TextRenderer;
import app.touch.gesture.event.GestureEvent;
import app.ui.text.TextLabel;

/**
 * Base of the menu, game and editor scenes. Its host is the game engine or a context built on
 * it. Its view is the list menu that createContent builds, made once on first use. A scene goes
 * full screen unless a subclass says otherwise. Editor scenes name the bounding-box properties
 * that place their overlay.
 */
public abstract class BaseScene2 extends AbstractScene {
	/** Opaque white, the default text colour. */
	public static final int DEFAULT_COLOR = -1;

	private String overlayBoxName = "sceneOverlayBBoxMedium";
	private String coverageBoxName = "sceneOverlayBBoxCoverage";
	private boolean prepared;
	private ListMenu menu;
	private ListMenu content;
	private SelectableElement menuButton;
	private SelectableElement backButton;
	private int focus;

	public BaseScene2(final SceneHost host, final int width, final int height, final SceneArgs arguments) {
		super(host, width, height, arguments);
	}

	public final void setEditorNames(final String overlayBoxName, final String coverageBoxName) {
		this.overlayBoxName = overlayBoxName;
		this.coverageBoxName = coverageBoxName;
	}

	public final String getOverlayBoxName() {
		return overlayBoxName;
	}

	public final String getCoverageBoxName() {
		return coverageBoxName;
	}

	/** Runs onPrepare once, before the scene is first shown. */
	public final void prepare() {
		if (!prepared) {
			prepared = true;
			onPrepare();
		}
	}

	@Override
	public boolean isFullScreen() {
		return true;
	}

	/** By default the content is the scene's list menu, as the subclass filled it. */
	@Override
	public ListMenu createContent() {
		return findTarget();
	}

	/** The scene's content, built by createContent on the first call. */
	@Override
	public LayoutNode newSceneView() {
		if (content == null) {
			content = createContent();
		}
		return content;
	}

	/** The full region of the scene clips it. */
	@Override
	public void setFullRegion(Bounds region) {
		setClipRegion(region, getRegionIndex());
	}

	/** Draws the scene's nodes, the last child first. */
	@Override
	public void draw(Canvas canvas, Transform transform, int flags) {
		renderNodes(getChildList(), null, canvas, true);
	}

	/** In a 3D context the scene is drawn through the view of its host. */
	@Override
	public void render(RenderContext context, Transform transform, int level) {
		final RenderView view = getSceneHost().getView();
		view.render(context, this, level, view.getChildFlag(true));
	}

	/** Active again after a pause calls onResume, a pause calls onSuspend, and hiding (closed, phase 0) onClose. */
	@Override
	protected void onStateChanged(int oldState, int newState) {
		super.onStateChanged(oldState, newState);
		if (newState == 4) {
			onSuspend();
		} else if (oldState == 4 && newState == 2) {
			onResume();
		} else if (newState == 0) {
			onClose();
		}
	}

	public void onResume() {
	}

	public void onSuspend() {
	}

	/** Back closes the scene; true when handled. */
	protected boolean onBack() {
		close();
		return true;
	}

	/**
	 * Keys and controller buttons; the scene in front of the game's stack takes them first. Back
	 * asks onBack, up and down (65536, 65537) move the focus over the buttons in the menu's
	 * container; select (65541) presses the focused button, and a node whose controller has the
	 * code as its key is pressed by it (select too, when the menu has no buttons). A pressed button
	 * reports to this scene.
	 */
	@Override
	public void begin(Recyclable input) {
		AbstractScene front = getChildController().getCurrentScene();
		if (front != null && front != this) {
			front.begin(input);
			return;
		}
		if (input.poolIndex != 1 || !(input instanceof GestureEvent)) return;
		int code = ((GestureEvent) input).tapCount;
		ArrayList<LayoutNode> buttons = new ArrayList<LayoutNode>();
		collectButtons(findTarget().getContainer(), buttons);
		int count = buttons.size();
		LayoutNode item = code == 65541 && focus < count ? buttons.get(focus) : findShortcut(newSceneView(), code);
		if (code == KeyEvent.KEYCODE_BACK) {
			onBack();
		} else if (code == 65536 || code == 65537) {
			focus = Math.max(0, Math.min(focus + (code == 65536 ? -1 : 1), count - 1));
		}
		if (item instanceof SelectableElement && item instanceof ItemFilter) {
			((SelectableElement) item).attachTo(this);
			((ItemFilter) item).applyTo(item, 0);
		}
	}

	/** Opening puts the focus back on the first button. */
	@Override
	protected void onOpenStart() {
		super.onOpenStart();
		focus = 0;
	}

	/** The buttons under node, depth first: the entries the focus moves over. */
	private static void collectButtons(LayoutNode node, ArrayList<LayoutNode> buttons) {
		for (int i = 0, n = node == null ? 0 : node.getChildCount2(); i < n; i++) {
			LayoutNode child = node.getChildAtSlot(i);
			if (child instanceof SelectableElement) buttons.add(child);
			else collectButtons(child, buttons);
		}
	}

	private static LayoutNode findShortcut(LayoutNode node, int code) {
		if (node instanceof SelectableElement && node.peekController().isShortcut(code)) return node;
		for (int i = 0, n = node == null ? 0 : node.getChildCount2(); i < n; i++) {
			LayoutNode found = findShortcut(node.getChildAtSlot(i), code);
			if (found != null) return found;
		}
		return null;
	}

	/** The game running the scene. */
	protected final GameScreen getGame() {
		return (GameScreen) getCore();
	}

	protected final SceneHost getElement() {
		return getSceneHost();
	}

	/** The host as the game engine it is (null for a scene built without a host). */
	protected final GameEngine getElementHost() {
		return (GameEngine) getSceneHost();
	}

	protected final StringTable getStrings() {
		return getSceneHost().getStringTable();
	}

	/** The scene's list menu, created on first use. */
	protected final ListMenu findTarget() {
		if (menu == null) {
			menu = new ListMenu(getSceneHost(), 0, 0);
			menu.setScene(this);
		}
		return menu;
	}

	/** The scene's list menu under the name the scenes fill it by. */
	protected final ListMenu getListMenu() {
		return findTarget();
	}

	/** The running game's context: the scene's host, which is a Context2. */
	protected final GameContext getContext() {
		return (GameContext) getSceneHost();
	}

	/** Replaces layer kind with the filter's (type, id) pairs. */
	protected final void setFilter(int kind, EventFilter filter) {
		setLayerImpl(kind, filter.toList());
	}

	/** Names the bounding-box property that places the scene's overlay. */
	protected final void setOverlayName(String name) {
		overlayBoxName = name;
	}

	/** Adds the scene's menu button to menu: a button of type labelled with string textId. */
	protected final SelectableElement attachMenu(ListMenu menu, int type, int textId) {
		menuButton = createSelectableElement(type, getSceneHost().createTextureView(textId));
		menu.addWidget(menuButton);
		return menuButton;
	}

	/** Gives menu the input focus. */
	protected final void focusMenu(ListMenu menu) {
		SceneController controller = menu.getControllerOrCreate(0);
		controller.setFocusable(true);
		controller.setFocused(true);
	}

	/** Adds the back button, which closes the scene through onBack, to menu. */
	protected final SelectableElement addBackButton(ListMenu menu) {
		backButton = newChildWithArgs(R.id.action_back, getSceneHost().createTextureView(R.id.logo_back), null);
		menu.addEntry(backButton);
		return backButton;
	}

	@Override
	protected boolean shouldAttach(LayoutNode element) {
		if (element != null && element == backButton) {
			return onBack();
		}
		return super.shouldAttach(element);
	}

	/** The button attachMenu added, or null. */
	protected final SelectableElement getMenuButton() {
		return menuButton;
	}

	/** Shows the filled menu as the scene's view. */
	protected final void attachContent(ListMenu menu) {
		if (menu.getParent() != this) {
			addChild(menu);
		}
	}

	/** A button of the given type showing text in the font (null for the menu's). */
	protected final SelectableElement createButton(int type, TextLabel text, TextRenderer font) {
		return newChildWithArgs(type, text, font);
	}

	/** A button of the scene's list; subclasses style it. */
	protected SelectableElement createSelectableElement(int type, TextLabel label) {
		return createButton(type, label, null);
	}

	/** The title font: the host's style 0. */
	protected final TextRenderer getTitleRenderer() {
		return getSceneHost().getRenderer(0);
	}

	/** The body text font: the host's style 2. */
	protected final TextRenderer getBodyRenderer() {
		return getSceneHost().getRenderer(2);
	}

	/** Puts label at the head of the scene's menu. */
	protected final void setHeaderView(TextLabel label) {
		findTarget().setHeaderView(label);
	}
}
