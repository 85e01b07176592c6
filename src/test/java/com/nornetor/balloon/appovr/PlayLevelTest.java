package com.nornetor.balloon.appovr;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.engine.core.ScreenInfo;
import app.engine.core.ScreenRequest;
import app.entity.LevelScene;
import app.game.screen.GameScreen;

/** Play (556): the level loads with its player and runs frames. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayLevelTest {

	@Test
	public void playsLevel() {
		GameDriver game = new GameDriver();
		assertTrue(game.runUntil(521, 600));
		// The level select loads the level maps; play opens with the request GameScreen.restartLevel makes.
		game.core().requestScreen(new ScreenRequest(1, new ScreenInfo(543)));
		assertTrue(game.runUntil(543, 300));
		game.core().requestScreen(new ScreenRequest(1, new ScreenInfo(556)));
		assertTrue(game.runUntil(556, 300));
		LevelScene level = (LevelScene) ((GameScreen) game.core()).getLevel().getActiveScene();
		assertNotNull(level.getHero());
		int state = level.getLevelState();
		game.tilt(3, 0, 9);
		game.head(0, 0.3f, 0, 0.95f);
		game.frames(600);
		assertTrue(game.shows(556));
	}
}
