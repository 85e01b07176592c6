package app.scene3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import com.nornetor.balloon.appovr.GameDriver;

import app.engine.core.Command;
import app.engine.core.CommandData;
import app.scene.LayoutNode;
import app.scene2.SceneArgs;
import property.bag.PropertyBag;

/** The rate prompt (529) and the more-games prompt (532) record their choices in the profile. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PromptChoicesTest {

	/** Opens the scene as the game's commands do (WorldCompletedScene for the rate prompt). */
	static BaseScene2 open(GameDriver game, int id) {
		SessionEngine engine = (SessionEngine) game.activity.getApp().getUiFactory();
		engine.pushCommand(new Command(1, new CommandData(id, 0, new SceneArgs())));
		game.frames(2);
		assertTrue(game.shows(id));
		return (BaseScene2) engine.getTopScene();
	}

	@Test
	public void choicesAreRecorded() {
		GameDriver game = new GameDriver();
		assertTrue(game.runUntil(521, 600));
		PropertyBag profile = game.core().getProfile().getBag();
		assertEquals("Prompt", profile.getString("RateAppStatus"));
		long before = System.currentTimeMillis();

		// Opening the rate prompt marks its time; "later" (row 61) leaves the status to ask again.
		BaseScene2 rate = open(game, 529);
		assertTrue(profile.getLong("RateAppPromptTimeLast") >= before);
		LayoutNode rows = rate.newSceneView().getNodeByKey(1818326117).getParent();
		assertTrue(rate.shouldAttach(rows.getChildAt(1)));
		assertEquals("Prompt", profile.getString("RateAppStatus"));
		// "never" (row 62) is stored.
		assertTrue(rate.shouldAttach(rows.getChildAt(2)));
		assertEquals("Never", profile.getString("RateAppStatus"));

		// The more-games prompt records when it was shown.
		open(game, 532);
		assertTrue(game.core().getSaveData().getStore().getLong("MoreGamesPromptTimeLast") >= before);
	}
}
