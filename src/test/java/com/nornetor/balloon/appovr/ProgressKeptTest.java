package com.nornetor.balloon.appovr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.game.screen.GameScreen;
import app.game.screen.GameState;
import game.level.LevelCurve;
import game.level.WorldSession;

/** Job 15: a completed level, its score, the unlock it gives, the saved game's level and the preferences survive a restart. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProgressKeptTest {

	@Test
	public void progressSurvivesRestart() {
		GameDriver game = new GameDriver();
		assertTrue(game.runUntil(521, 60));
		GameState state = ((GameScreen) game.core()).getState();
		WorldSession session = (WorldSession) state.getLevel();
		assertFalse(session.getLevelState(0, 1).isCompleted());
		// A level ends: its stage takes the score as the session's update does, and the profile is saved.
		((LevelCurve) session.getLevelState(0, 0)).setCurrentLevel(1500);
		session.setSubStage(1, true);
		state.getBag().set("RateAppStatus", "Never");
		state.getStore().setInt("ACCELEROMETER_SENSITIVITY", 2);
		assertTrue(state.trySave());

		game.restart();
		assertTrue(game.runUntil(521, 60));
		state = ((GameScreen) game.core()).getState();
		session = (WorldSession) state.getLevel();
		LevelCurve done = (LevelCurve) session.getLevelState(0, 0);
		assertEquals(0, done.getResult());
		assertEquals(1500, done.getCurrentLevel());
		assertTrue(session.getLevelState(0, 1).isCompleted());
		assertFalse(session.getLevelState(0, 2).isCompleted());
		assertEquals(1, session.getSubStage());
		assertEquals("Never", state.getBag().getString("RateAppStatus"));
		assertEquals(2, state.getStore().getInt("ACCELEROMETER_SENSITIVITY"));
	}
}
