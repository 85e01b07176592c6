/*
 * Loading screen that shows one localized description line and, from its second tick on, pushes
 * the start scene whenever loading is not done and the child scene stack is empty. The constructor
 * sets flags, clears any child scene stack left over and zeroes the tick counter.
 */
package app.scene3;

import app.render.frame.TextBlock;
import app.scene.LayoutNode;
import app.scene2.LayoutBox;
import app.scene2.ListMenu;
import app.scene2.SceneArgs;
import app.text.label.FixedTextLabel;
import app.text.layout.TextRenderer;

public class LoadingScene extends StandardScene {

	private int loadTicks;
	
	public LoadingScene(GameEngine engine, int controller, int option,
			SceneArgs args) {
		super(engine, controller, option, args);
		setFlags(3, 131072);
		
		// Flags 98304 are added only when the game lacks flag 8.
		if(!getGame().hasFlag(8)) {
			setFlags(3, 98304);
		}
		
		initLoadState();
		resetLoadState();
		
		setName("SceneLoad");
	}
	
	@Override
	protected LayoutNode buildRoot() {
		ListMenu menu = findTarget();
		LayoutBox root = (LayoutBox)getSceneHost().createLayoutBox(505, 0);

		TextRenderer style = getSceneHost().getRenderer(1);

		String description = getSceneHost().getStrings().getString(1819238756);
		// The "#ERR#" result is replaced by a single space so that marker is never shown.
		if(description.equals("#ERR#")) {
			description = " ";
		}
		
		TextBlock block1 = getSceneHost().createTextBlock();
		block1.setFontRendererSpacing(new FixedTextLabel(description), style, 36);
		root.addChild(block1);
		
		menu.setRoot(root);
		return menu;
	}
	
	
	/** Loading starts over: the next update is the first again. */
	private void initLoadState() {
		loadTicks = 0;
	}

	/** No scene from an earlier load stays open. */
	private void resetLoadState() {
		getSceneEnv().getChildScene().resetStack();
	}

	/** Loading is done once the app is ready. */
	private boolean isLoadDone() {
		return getSceneEnv().isReady();
	}

	@Override
	protected void tick(int delta) {
		super.tick(delta);
		
		// The first tick is skipped because the counter is still 0; only whether it is above zero
		// matters after that.
		if(loadTicks > 0) {
			if(!isLoadDone()) {
				if(getSceneEnv().getChildScene().count() == 0) {
					getChildController().pushStart();
				}
			}
		}
		
		loadTicks++;
	}
	
}
