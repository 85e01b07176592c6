package app.game.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import com.nornetor.balloon.appovr.GameDriver;
import com.nornetor.balloon.appovr.LevelSelectTest;

import app.engine.core.AppBase;
import game.level.LevelCurve;
import game.level.WorldSession;

/**
 * As scenes open, the advert manager the activity builds (SceneFactory.createMainScene) asks its
 * slot rules, and hands each slot they allow to its placement, whose unit asks the ad network
 * (which has no ad to give).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdSlotRulesTest {

	@Test
	public void scenesThatOpenOfferTheSlotsTheRulesAllow() {
		GameDriver game = new GameDriver();
		assertTrue(game.runUntil(521, 600));
		game.frames(2);
		AppBase app = game.activity.getApp();
		List<Integer> asked = app.getAdProvider().asked;
		// Loading and the main menu: no slot shows until a world's level at index 2 is completed
		// (LevelThresholdRule), so no unit has asked for an ad.
		assertEquals(Collections.emptyList(), asked);

		// The first two levels are won, as the session's update scores them, and the game is saved
		// and started again: the third level (index 2) now counts as completed.
		GameState state = ((GameScreen) game.core()).getState();
		WorldSession session = (WorldSession) state.getLevel();
		((LevelCurve) session.getLevelState(0, 0)).setCurrentLevel(1500);
		((LevelCurve) session.getLevelState(0, 1)).setCurrentLevel(1500);
		assertTrue(state.trySave());
		game.restart();
		assertTrue(game.runUntil(521, 600));
		app = game.activity.getApp();
		asked = app.getAdProvider().asked;
		assertTrue(((WorldSession) ((GameScreen) game.core()).getLevel()).getLevelState(0, 2).isCompleted());
		// The help and the level select open: the menu slot (1613) is allowed and its unit asks
		// the network; slot 1612 needs play (556).
		LevelSelectTest.open(game);
		assertEquals(Arrays.asList(1613), asked);
		// Play opens with its mission not yet started (MinCountRule): slot 1612 is allowed.
		LevelSelectTest.start(game);
		assertTrue(game.runUntil(556, 300));
		assertEquals(Arrays.asList(1613, 1612), asked);
		// No ad opened, so the core is not blocked: the mission runs on.
		game.frames(30);
		assertFalse(app.getAdvertManager().isBlocking());
		assertTrue(((GameScreen) game.core()).getLevel().getActiveScene().getElapsedTime() > 0);
	}
}
