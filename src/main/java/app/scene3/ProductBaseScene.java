package app.scene3;

import app.scene.LayoutNode;
import app.scene2.ElementParams;
import app.scene2.ListMenu;
import app.scene2.SceneArgs;
import app.ui.text.TextLabel;

/**
 * Base of the store scenes that show a product: a header with its title, and a list view that
 * the subclass builds and fills with one element per item of the product. The product's style
 * picks the scene's background.
 */
public abstract class ProductBaseScene extends BaseScene {
	private final boolean fullScreen;

	public ProductBaseScene(GameEngine engine, int width, int height, SceneArgs args, boolean fullScreen) {
		super(engine, width, height, args);
		this.fullScreen = fullScreen;
	}

	protected abstract LayoutNode createListView();

	/** Adds the product's elements to page, the list view. */
	protected abstract void addListElements(LayoutNode page);

	@Override
	public boolean isFullScreen() {
		return fullScreen;
	}

	/** The list view, filled with the product's elements, is the content of the scene's menu. */
	@Override
	public ListMenu createContent() {
		ListMenu menu = findTarget();
		LayoutNode list = createListView();
		menu.setContent(list);
		addListElements(list);
		return menu;
	}

	/** The element of type built for params by the host. */
	protected final LayoutNode createListElement(int type, ElementParams params) {
		return (LayoutNode) getSceneHost().obtain(type, 0, params);
	}

	protected final void setProductStyle(int styleId) {
		setBackgroundById(styleId);
	}

	protected final void setHeader(TextLabel title) {
		setHeaderView(title);
	}
}
