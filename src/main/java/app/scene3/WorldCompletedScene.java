/*
 * Scene shown when a world is completed. Construction takes the level session and adds one to the
 * NumLevelsCompleted stat, and opening with an open count of 0 finishes the session's update and
 * reloads analytics if they changed. Buttons of type 508 with sub-indices 51 and 52 push commands
 * 556 and 543 through applyCommand, which may first wrap them in a rating prompt. Closing resets
 * the level.
 */
package app.scene3;

import app.engine.core.Command;
import app.engine.core.CommandData;
import app.engine.core.GameContext;
import app.game.screen.GameScreen;
import app.game.screen.GameState;
import app.util.IntList;
import app.scene.LayoutNode;
import app.scene2.SceneArgs;
import game.level.GameSession;
import game.level.LevelCurve;
import game.level.MissionBase;

public class WorldCompletedScene extends BaseScene2
{
	private static final IntList layoutDefs=new IntList(
		new int[]{508, 51,
				  508, 52,
				  508, 53});
  private GameSession levelStage;

	public WorldCompletedScene(GameEngine engine, int type, int index, SceneArgs args) {
		super(engine, type, index, args);
		GameState state=(GameState) getGame().getAnalytics();
		this.levelStage=state.getLevel();
		state.getStats().increment("NumLevelsCompleted");
		setLayer(0, layoutDefs);
		setLayerId(2, 0);
		setLayerId(3, 0);
		setLabel("SceneGameWorldCompleted");
	}
	
	protected final GameSession getLevelStage()
	{
		return this.levelStage;
	}
	protected final MissionBase getLevelView()
	{
		return levelStage.getActiveScene();
	}
	protected final LevelCurve getLevelPanel()
	{
		return (LevelCurve) (levelStage.getActiveScene()).getStage();
	}

	
	protected boolean applyCommand(Command command,boolean checkRating)
	{
		GameContext context=getContext();
		// While the context is busy nothing is pushed and the pick is reported unhandled.
		if (context.isBusy()) {
			return false;
		}
		if (checkRating) {
			GameScreen game=(GameScreen) getGame();
			// This applies only with checkRating and a completed, available level. If the world
			// pauses on focus loss, the prompt is just marked and the original command runs.
			if (game.isLevelCompleted() && game.isAvailable()) {
				if (getWorld().shouldPauseOnFocusLoss()) {
					game.markRateAppPrompt();
				} else {
					// show the rating prompt first, then run the command
					command=new Command(1, new CommandData(529, 0, new SceneArgs().withCommand(command)));
				}
			}
		}
		context.pushCommand(command);
		return true;
	}

	@Override
	public void doClose()
	{
		super.doClose();
	}

	@Override
	public void onOpened()
	{
		final GameSession stage=getLevelStage();
		// Only when getOpenCount is 0 are the session update finished and analytics reloaded.
		if (getOpenCount()==0) {
			stage.finishUpdate();
			getGame().getAnalytics().loadIfChanged();
		}
		super.onOpened();
	}

	@Override
	public void onClose()
	{
		super.onClose();
		((GameScreen)getGame()).resetLevel();
	}

	@Override
	protected boolean shouldAttach(LayoutNode node)
	{
		boolean handled=super.shouldAttach(node);
		if (!handled && node.getWidgetType()==508) {
			Command command;
			switch(node.getSubIndex()) {
			case 51:
				command=new Command(1, new CommandData(556));
				handled=applyCommand(command,true);break;
			case 52:
				command=new Command(4, new CommandData(543));
				handled=applyCommand(command,true);
				break;
			// Sub-index 53 and any unlisted sub-index leave the pick unhandled.
			case 53:
				break;
			}
		}
		return handled;
	}
}
