package com.nornetor.balloon.appovr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.game.screen.GameScreen;
import app.render.frame.TextBlock;
import app.scene.LayoutNode;
import app.scene.nav.NavigationBar;
import game.level.LevelCurve;
import game.level.WorldSession;

/**
 * Level select (543), through the player's input: stick right and left press next and previous, a
 * locked level shows its lock and cannot be started, select on the focused start and the trigger
 * aimed at it open play (556), a touch or the trigger presses the button under it, the back entry
 * returns to the main menu.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LevelSelectTest {

	/** From the main menu: select presses play, and right goes through the help overlay when it comes first. */
	public static void open(GameDriver game) {
		game.frames(2);
		game.press(1, GameDriver.SELECT);
		for (int i = 0; i < 60 && !game.shows(550) && !game.shows(543); i++) game.frames(1);
		if (game.shows(550)) {
			for (int i = 0; i < 7; i++) game.stick(1, 1, 0);
		}
		assertTrue(game.runUntil(543, 300));
		game.frames(2);
	}

	/** Down moves the focus to the last button, start, which select presses. */
	public static void start(GameDriver game) {
		for (int i = 0; i < 3; i++) game.stick(1, 0, -1);
		game.press(1, GameDriver.SELECT);
	}

	/** The navigation bar: 0 previous, 1 next, 2 map, 3 lock, 4 level number, 5 score, 6 total. */
	static LayoutNode nav(GameDriver game) {
		return find(HelpTest.scene(game).newSceneView());
	}

	private static LayoutNode find(LayoutNode node) {
		if (node instanceof NavigationBar) return node;
		for (int i = 0, n = node.getChildCount2(); i < n; i++) {
			LayoutNode found = find(node.getChildAtSlot(i));
			if (found != null) return found;
		}
		return null;
	}

	/** The text a label shows: its font's text at its frame. */
	static String text(TextBlock label) {
		StringBuffer out = new StringBuffer();
		label.getFont().appendTo(out, label.getFrameIndex());
		return out.toString();
	}

	@Test
	public void selectsLevelsAndRefusesALockedOne() {
		GameDriver game = new GameDriver();
		assertTrue(game.runUntil(521, 600));
		open(game);
		LayoutNode nav = nav(game), prev = nav.getChildAt(0), lock = nav.getChildAt(3);
		LayoutNode start = ResultsTest.find(HelpTest.scene(game).newSceneView(), 3);
		TextBlock level = (TextBlock) nav.getChildAt(4);
		assertEquals("1", text(level));
		assertFalse(prev.isVisible());
		assertFalse(lock.isVisible());
		assertTrue(start.isVisible());

		// Right presses next: level 2 lies past the last unlocked one, locked, with no start button.
		game.stick(1, 1, 0);
		assertEquals("2", text(level));
		assertTrue(prev.isVisible());
		assertTrue(lock.isVisible());
		assertFalse(start.isVisible());
		// The trigger aimed 30 degrees down, where start stands on an open level, starts nothing.
		game.aim(1, 0, -30);
		game.press(1, GameDriver.TRIGGER);
		game.frames(60);
		assertTrue(game.shows(543));

		// Left presses previous: level 1 is open again, and select on start plays it.
		game.stick(1, -1, 0);
		assertEquals("1", text(level));
		assertFalse(lock.isVisible());
		start(game);
		assertTrue(game.runUntil(556, 300));
	}

	/**
	 * The trigger, with the hand turned 46 degrees right and 18 up onto next, presses next; a touch on
	 * previous presses it; the trigger, with the hand turned 30 degrees down onto start, presses start.
	 */
	@Test
	public void pointerPressesTheButtonUnderIt() {
		GameDriver game = new GameDriver();
		assertTrue(game.runUntil(521, 600));
		open(game);
		TextBlock level = (TextBlock) nav(game).getChildAt(4);
		// The bar lays next out at (952..1096, 256..427), at its right edge.
		game.aim(1, -46, 18);
		game.press(1, GameDriver.TRIGGER);
		assertEquals("2", text(level));
		// The bar lays previous out at (807..952, 256..427) of the 1024-pixel view.
		game.tap(880, 340);
		assertEquals("1", text(level));
		game.aim(1, 0, -30);
		game.press(1, GameDriver.TRIGGER);
		assertTrue(game.runUntil(556, 300));
	}

	/** The back entry, under the bar, returns to the main menu. */
	@Test
	public void backEntryReturnsToTheMainMenu() {
		GameDriver game = new GameDriver();
		assertTrue(game.runUntil(521, 600));
		open(game);
		game.stick(1, 0, -1);
		game.press(1, GameDriver.SELECT);
		assertTrue(game.runUntil(521, 60));
	}

	/** Level 1's stored score shows as its score and in the total; the land map turns and takes each level's map. */
	@Test
	public void showsScoresAndSpinsTheMap() {
		GameDriver game = new GameDriver();
		assertTrue(game.runUntil(521, 600));
		((LevelCurve) ((WorldSession) ((GameScreen) game.core()).getState().getLevel()).getLevelState(0, 0)).setCurrentLevel(1500);
		open(game);
		LayoutNode nav = nav(game), map = nav.getChildAt(2);
		TextBlock score = (TextBlock) nav.getChildAt(5);
		assertEquals("High score: 1500", text(score));
		assertEquals("Total score: 1500", text((TextBlock) nav.getChildAt(6)));
		float[] turn = new float[4], later = new float[4];
		map.getMarkedBounds().readVector4(turn);
		game.frames(10);
		map.getMarkedBounds().readVector4(later);
		assertTrue(later[0] > turn[0]);
		// Level 1's land map is 32 pixels wide, level 2's 64; level 2 has no score yet.
		assertEquals(32, map.getChildAt(0).getRenderNode().getBounds().getWidth(), 0.01f);
		game.stick(1, 1, 0);
		assertEquals(64, map.getChildAt(0).getRenderNode().getBounds().getWidth(), 0.01f);
		assertFalse(score.isVisible());
	}
}
