package com.nornetor.balloon.appovr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.game.screen.GameScreen;
import game.level.MissionBase;

/**
 * The pause menu (536) that back opens in play: resume; restart and exit, each asked first (538,
 * 537); help (549); options (551). Its entries show their texts: resume, restart, exit, help,
 * options, under its title.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PauseTest {

	@Test
	public void pauseMenuEntries() {
		GameDriver game = new GameDriver();
		play(game);
		MissionBase level = mission(game);
		pause(game);
		assertEquals(Arrays.asList("Resume", "Restart", "Exit", "Help", "Options", "Paused"), GameDriver.texts(game.shownScenes().get(1)));
		pick(game, 0);
		assertEquals(Arrays.asList(556), game.shownIds());
		assertSame(level, mission(game));
		// Restart asks first; confirmed, the level starts again.
		pause(game);
		pick(game, 1);
		assertEquals(Arrays.asList(556, 538), game.shownIds());
		pick(game, 0);
		assertTrue(game.runUntil(556, 60));
		assertEquals(Arrays.asList(556), game.shownIds());
		assertNotSame(level, mission(game));
		pause(game);
		pick(game, 3);
		assertTrue(game.runUntil(549, 60));
		game.back();
		assertTrue(game.runUntil(556, 60));
		pause(game);
		pick(game, 4);
		assertTrue(game.runUntil(551, 60));
		game.back();
		assertTrue(game.runUntil(556, 60));
		// Exit asks first; confirmed, the level select shows again.
		pause(game);
		pick(game, 2);
		assertEquals(Arrays.asList(556, 537), game.shownIds());
		pick(game, 0);
		assertTrue(game.runUntil(543, 60));
	}

	/**
	 * From the start to play: the main menu's play and the help pages by input up to the level
	 * select; play then opens over it as the level select's start opens it.
	 */
	public static void play(GameDriver game) {
		assertTrue(game.runUntil(521, 600));
		LevelSelectTest.open(game);
		LevelSelectTest.start(game);
		assertTrue(game.runUntil(556, 300));
	}

	private static MissionBase mission(GameDriver game) {
		return ((GameScreen) game.core()).getLevel().getActiveScene();
	}

	private static void pause(GameDriver game) {
		game.frames(2);
		game.back();
		game.frames(2);
		assertEquals(Arrays.asList(556, 536), game.shownIds());
	}

	/** Moves the focus down to the entry and selects it. */
	private static void pick(GameDriver game, int entry) {
		for (int i = 0; i < entry; i++) game.stick(1, 0, -1);
		game.press(1, GameDriver.SELECT);
		game.frames(2);
	}
}
