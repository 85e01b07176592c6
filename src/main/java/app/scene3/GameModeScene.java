/*
 * Menu scene that lists the game modes, one selectable entry per mode, with the count read from
 * the NUM_GAME_MODES property. Picking an entry stores that mode as GAME_MODE, restarts the game
 * only when the mode changed, and always pushes the exit command supplied in the scene args.
 */
package app.scene3;

import app.engine.core.Command;
import app.game.screen.GameScreen;
import app.scene.LayoutNode;
import app.scene2.BaseElement;
import app.scene2.Container;
import app.scene2.ListMenu;
import app.scene2.SceneArgs;
import app.scene2.SelectableElement;
import app.text.layout.TextRenderer;
import app.util.Hashes;
import property.bag.PropertyBag;

public class GameModeScene extends MenuScene {
	private final Command exitCommand;
	public GameModeScene(GameEngine engine, int type, int index, SceneArgs args) {
		super(engine, type, index, args);
		setLabel("SceneGameMode");
		exitCommand=args.getCommand();
	}
	
	@Override
	public ListMenu createContent()
	{
		BaseElement host=getSceneHost();
		ListMenu menu=findTarget();
		Container container=host.createContainer();
		TextRenderer renderer=host.getTextRenderer(1);
		int numModes=((GameScreen)getGame()).getScene().getProperties().getInt("NUM_GAME_MODES");
		// create header element
		menu.setHeaderView(host.createTextureView(1734438255));
		setMenu(container);
		SelectableElement element;
		for (int i=0;i<numModes;i++) {
			// Entry i gets a texture id made by combining a fixed hash with i, so entries differ
			// only by index. A NUM_GAME_MODES of 0 leaves the menu with no entries.
			element=newChildWithArgs(1, host.createTextureView(Hashes.combine(1196240944, i)), renderer);
			element.setIndex(i);
			addToMenu(element);
		}
		attachMenu(menu, 7, 1650549611);
		menu.setRootContainer(container);
		return menu;
	}
	@Override
	protected boolean shouldAttach(LayoutNode node)
	{
		boolean handled=super.shouldAttach(node);
		if (!handled) {
			GameScreen game=(GameScreen) getGame();
			PropertyBag store=game.getAnalytics().getStore();
			int mode=node.getId()+0;
			// Picking the mode already stored skips closeLevel and startGame and only exits.
			if (mode!=store.getInt("GAME_MODE")) {
				store.setInt("GAME_MODE", mode);
				game.closeLevel();
				game.startGame();
			}
			getContext().pushCommand(exitCommand);
			handled=true;
		}
		return handled;
	}
}
