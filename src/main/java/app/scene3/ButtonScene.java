package app.scene3;

import app.scene.LayoutNode;
import app.scene.NodeContainer;
import app.scene2.ListMenu;
import app.scene2.SceneArgs;
import app.scene2.SelectableElement;
import app.scroll.AppNode;
import app.text.label.FixedTextLabel;
import app.text.layout.TextRenderer;
import app.ui.text.TextLabel;

/**
 * A scene of a title, a body text, a content node and the buttons that subclasses add, shown full
 * screen or as an overlay.
 */
public abstract class ButtonScene extends BaseScene {
	private final boolean fullScreen;
	private FixedTextLabel title;
	private FixedTextLabel body;

	public ButtonScene(GameEngine engine, int width, int height, SceneArgs args, boolean fullScreen) {
		super(engine, width, height, args);
		this.fullScreen = fullScreen;
	}

	protected abstract void addButtons(NodeContainer buttons);

	protected abstract LayoutNode createContentNode();

	protected final void setTitleLabel(FixedTextLabel title) {
		this.title = title;
	}

	protected final void setBodyLabel(FixedTextLabel body) {
		this.body = body;
	}

	/** The font of the scene's buttons: the host's default font. */
	protected final TextRenderer getButtonText() {
		return ((AppNode) getSceneHost()).getHandle(0);
	}

	@Override
	public boolean isFullScreen() {
		return fullScreen;
	}

	@Override
	public ListMenu createContent() {
		ListMenu menu = findTarget();
		if (title != null) menu.setHeaderView(title);
		LayoutNode content = createContentNode();
		if (content != null) menu.setContent(content);
		if (body != null) menu.addLabel(body);
		addButtons(menu);
		return menu;
	}

	protected final void closeScene() {
		close();
	}
}
