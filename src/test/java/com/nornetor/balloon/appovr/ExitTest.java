package com.nornetor.balloon.appovr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The exit query (552) that back opens on the main menu: cancel returns, confirm quits. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExitTest {

	@Test
	public void cancelReturnsAndConfirmQuits() {
		GameDriver game = new GameDriver();
		assertTrue(game.runUntil(521, 600));
		game.frames(2);
		game.back();
		assertTrue(game.shows(552));
		// The second entry cancels: the query closes over the main menu.
		game.stick(1, 0, -1);
		game.press(1, GameDriver.SELECT);
		assertEquals(Arrays.asList(521), game.shownIds());
		assertFalse(game.activity.isFinishing());
		// Asked again, the focus is back on the first entry, which quits: the activity finishes.
		game.back();
		game.press(1, GameDriver.SELECT);
		assertTrue(game.activity.isFinishing());
	}
}
