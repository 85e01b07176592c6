package app.scene3;

import android.view.KeyEvent;

import java.util.ArrayList;

import app.control.SceneController;
import app.engine.core.GameContext;
import app.game.screen.GameScreen;
import app.input.EventFilter;
import app.render.Canvas;
import app.render.geom.Bounds;
import app.render.math.Vector3;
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
import app.touch.gesture.PendingEvent;
import app.touch.gesture.Pointer;
import app.touch.gesture.event.GestureEvent;
import app.touch.gesture.render.RenderState;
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
	private LayoutNode focus;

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
	 * Keys, controller buttons and pointer presses; the scene in front of the game's stack takes
	 * them first. Back asks onBack, up and down (65536, 65537) move the focus over the buttons the
	 * scene shows; select (65541) presses the focused button, and a shown button whose controller or
	 * params have the code as their key or action is pressed by it. A pointer press (a touch, or the
	 * controller's trigger at its cursor) presses the button under it, or goes to the node under it.
	 * A pressed button reports to this scene.
	 */
	@Override
	public void begin(Recyclable input) {
		AbstractScene front = getChildController().getCurrentScene();
		if (front != null && front != this) {
			front.begin(input);
			return;
		}
		if (input.poolIndex == 16 && input instanceof PendingEvent) {
			Pointer pointer = ((PendingEvent) input).getPointer();
			LayoutNode hit = nodeAt(newSceneView(), pointer.getCurrentX(), pointer.getCurrentY());
			LayoutNode button = hit;
			while (button != null && !isButton(button)) button = button.getParent();
			if (button != null) {
				press(button);
			} else if (hit != null) {
				hit.begin(input);
			}
			return;
		}
		if (input.poolIndex != 1 || !(input instanceof GestureEvent)) return;
		int code = ((GestureEvent) input).tapCount;
		ArrayList<LayoutNode> buttons = new ArrayList<LayoutNode>();
		collectButtons(newSceneView(), buttons);
		// The focus stays on its button while others show or hide; until it is moved, or when its
		// button is gone, it rests on the button that select presses by its key, else on the first.
		int at = buttons.indexOf(focus);
		if (at < 0) at = Math.max(0, buttons.indexOf(findShortcut(newSceneView(), 65541)));
		LayoutNode shortcut = findShortcut(newSceneView(), code);
		if (code == KeyEvent.KEYCODE_BACK) {
			onBack();
		} else if (code == 65536 || code == 65537) {
			at = Math.max(0, Math.min(at + (code == 65536 ? -1 : 1), buttons.size() - 1));
		} else if (code == 65541 && at < buttons.size()) {
			press(buttons.get(at));
		} else if (shortcut != null) {
			press(shortcut);
		}
		focus = at < buttons.size() ? buttons.get(at) : null;
	}

	/**
	 * A scene that opens with no area yet is laid out over the screen's area at once: a scene opened
	 * over another has no other bounds pass, and a screen lays its own scene out over the same area.
	 */
	@Override
	protected void onOpened() {
		super.onOpened();
		if (getBoundingBox() != null && getBoundingBox().isEmpty()) {
			RenderState rect = new RenderState();
			getCore().copyLayoutRect(rect);
			Bounds area = new Bounds();
			area.copyFrom(rect);
			updateBounds(area);
		}
	}

	/** Opening puts the focus back where it starts. */
	@Override
	protected void onOpenStart() {
		super.onOpenStart();
		focus = null;
	}

	/**
	 * A button the user can press: an element that is shown, enabled (by its flag and by its
	 * params) and takes the focus, which a label does not.
	 */
	private static boolean isButton(LayoutNode node) {
		return node instanceof SelectableElement && node instanceof ItemFilter && node.isVisible()
				&& ((SelectableElement) node).isSelectable() && ((SelectableElement) node).getParams().enabled
				&& node.peekController().isFocusable();
	}

	/** The buttons of the shown part of the view, in its order; scenes shown inside it keep their own. */
	private static void collectButtons(LayoutNode node, ArrayList<LayoutNode> out) {
		if (isButton(node)) out.add(node);
		for (int i = 0, n = node == null || !node.isVisible() ? 0 : node.getChildCount2(); i < n; i++) {
			LayoutNode child = node.getChildAtSlot(i);
			if (!(child instanceof AbstractScene)) collectButtons(child, out);
		}
	}

	/** A button is pressed as a touch presses it: it reports to this scene, which runs its action. */
	private void press(LayoutNode button) {
		((SelectableElement) button).attachTo(this);
		((ItemFilter) button).applyTo(button, 0);
	}

	/** The shown button whose controller's key or params' action code is the code, or null. */
	private static LayoutNode findShortcut(LayoutNode node, int code) {
		if (isButton(node) && (node.peekController().isShortcut(code) || ((SelectableElement) node).getParams().getActionCode() == code)) return node;
		for (int i = 0, n = node == null || !node.isVisible() ? 0 : node.getChildCount2(); i < n; i++) {
			LayoutNode found = findShortcut(node.getChildAtSlot(i), code);
			if (found != null) return found;
		}
		return null;
	}

	/**
	 * The front-most (first drawn last) shown node whose box holds the point, or null: for a node
	 * that draws itself, such as an image, the box of what it draws.
	 */
	private static LayoutNode nodeAt(LayoutNode node, float x, float y) {
		if (!node.isVisible()) return null;
		for (int i = 0; i < node.getChildCount2(); i++) {
			final LayoutNode hit = node.getChildAtSlot(i) == null ? null : nodeAt(node.getChildAtSlot(i), x, y);
			if (hit != null) return hit;
		}
		final Bounds box = node.getBounds();
		if (box == null || box.isEmpty()) return null;
		final Vector3 lo = new Vector3(box.minX, box.minY, 0), hi = new Vector3(box.maxX, box.maxY, 0);
		for (LayoutNode p = node; p != null; p = p.getParent()) {
			if (p.getBoundsBox() != null) {
				p.getBoundsBox().transformPoint(lo, 1);
				p.getBoundsBox().transformPoint(hi, 1);
			}
		}
		final float left = Math.min(lo.x, hi.x), right = Math.max(lo.x, hi.x), top = Math.min(lo.y, hi.y), bottom = Math.max(lo.y, hi.y);
		// A node scaled to no finite size, such as a sprite sized by a frame it does not have yet, holds no point.
		return right - left < Float.POSITIVE_INFINITY && bottom - top < Float.POSITIVE_INFINITY
				&& x >= left && x <= right && y >= top && y <= bottom ? node : null;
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

	/** The scene's list menu, created on first use and set up by the host as the nodes it builds. */
	protected final ListMenu findTarget() {
		if (menu == null) {
			menu = (ListMenu) getSceneHost().adopt(new ListMenu(getSceneHost(), 0, 0));
			menu.setScene(this);
		}
		return menu;
	}

	/** The scene's list menu under the name the scenes fill it by. */
	protected final ListMenu getListMenu() {
		return findTarget();
	}

	/** The running game's context: the scene's host, which is a SessionEngine. */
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

	/** The back button, and an element of type 7, the menus' back entry, go back through onBack. */
	@Override
	protected boolean shouldAttach(LayoutNode element) {
		if (element != null && (element == backButton || element.getType() == 508 && element.getTag() == 7)) {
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
