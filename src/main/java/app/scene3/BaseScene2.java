package app.scene3;

import app.game.screen.GameScreen;
import app.render.Canvas;
import app.render.geom.Bounds;
import app.render.transform.Transform;
import app.scene.LayoutNode;
import app.scene2.AbstractScene;
import app.scene2.ListMenu;
import app.scene2.SceneArgs;
import app.scene2.SceneHost;
import app.strings.StringTable;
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

	/** Active again after a pause calls onResume, a pause calls onSuspend. */
	@Override
	protected void onStateChanged(int oldState, int newState) {
		super.onStateChanged(oldState, newState);
		if (newState == 4) {
			onSuspend();
		} else if (oldState == 4 && newState == 2) {
			onResume();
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

	/** The game running the scene. */
	protected final GameScreen getGame() {
		return (GameScreen) getCore();
	}

	protected final SceneHost getElement() {
		return getSceneHost();
	}

	protected final SceneHost getElementHost() {
		return getSceneHost();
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

	/** The list menu, or null while none was made. */
	protected final ListMenu getListMenu() {
		return menu;
	}

	/** Shows the filled menu as the scene's view. */
	protected final void attachContent(ListMenu menu) {
		if (menu.getParent() != this) {
			addChild(menu);
		}
	}

	/** Puts label at the head of the scene's menu. */
	protected final void setHeaderView(TextLabel label) {
		findTarget().setHeaderView(label);
	}
}
