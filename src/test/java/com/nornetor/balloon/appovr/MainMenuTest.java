package com.nornetor.balloon.appovr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The main menu (521), driven by the VR controller: play, the help entry, and back. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainMenuTest {

	private static GameDriver atMenu() {
		GameDriver game = new GameDriver();
		assertTrue(game.runUntil(521, 600));
		// Input queued in the frame after a screen shows is dropped with the old screen's.
		game.frames(2);
		return game;
	}

	@Test
	public void playLeadsThroughHelpToLevelSelect() {
		GameDriver game = atMenu();
		// The focus starts on play; a new game has no visible level, so the help overlay comes first.
		game.press(1, GameDriver.SELECT);
		assertTrue(game.runUntil(550, 60));
		// Right presses the overlay's next button; after its last page the level select opens.
		for (int i = 0; i < 7; i++) {
			game.stick(1, 1, 0);
		}
		assertTrue(game.runUntil(543, 60));
		assertFalse(game.shows(550));
	}

	@Test
	public void helpEntryAndBack() {
		GameDriver game = atMenu();
		game.back();
		assertEquals(Arrays.asList(521, 552), game.shownIds());

		game = atMenu();
		// Down moves the focus from play to the help entry (508/29), which opens the help menu.
		game.stick(1, 0, -1);
		game.press(1, GameDriver.SELECT);
		assertTrue(game.runUntil(549, 60));

		game = atMenu();
		// A second down reaches back, the last button (no optional one stands between): it asks to exit.
		game.stick(1, 0, -1);
		game.stick(1, 0, -1);
		game.press(1, GameDriver.SELECT);
		game.frames(2);
		assertEquals(Arrays.asList(521, 552), game.shownIds());
	}
}
