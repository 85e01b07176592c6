package com.nornetor.balloon.appovr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.base.engine.core.ScreenBase;
import app.entity.Creature;
import app.entity.LevelScene;
import app.game.screen.GameScreen;
import app.game.screen.GameState;
import app.render.frame.TextBlock;
import app.scene2.ListMenu;
import app.scene3.GameEngine;
import app.strings.TextFormat;
import game.level.WorldSession;
import game.level.LevelCurve;
import app.scene.LayoutNode;
import app.scene2.AbstractScene;

/**
 * Results, pressed through the player's input (the level ends by the game's own hits and finished units): a failed
 * level shows 539, whose retry plays it again and whose continue leads to 543; a cleared level shows 540, counts its
 * score, tells a new record from the best standing, stores its best and its continue leads back to 543, shown anew (the
 * next level, the new total; the main menu's play then opens it directly), or after the
 * last level to the game completed screen (541), whose button returns to the main menu.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ResultsTest {

	/** Play through the input: the level select from the main menu, then its start. */
	static LevelScene play(GameDriver game) {
		LevelSelectTest.open(game);
		LevelSelectTest.start(game);
		assertTrue(game.runUntil(556, 300));
		game.frames(30);
		return (LevelScene) ((GameScreen) game.core()).getLevel().getActiveScene();
	}

	/**
	 * Fires the hero's bombs every 15 frames, as the target panel does, until one scores: false after
	 * 4000 frames. Left alone, the hero flies to the map's edge and hovers there about 14.5 above the
	 * enemies' height (a step off the map is dropped whole, its height with it); enemies that stop
	 * under it, within 10 or 20, now and then stay below its level bombs and miss it with their own.
	 */
	static boolean bombUntilScored(GameDriver game, LevelScene level) {
		for (int n = 0; n < 4000 && level.getScore(0) == 0; n++) {
			if (n % 15 == 0) level.useBombPower();
			game.frames(1);
		}
		return level.getScore(0) > 0;
	}

	/** The node of the tree with the tag (a button's type), or null. */
	static LayoutNode find(LayoutNode node, int tag) {
		if (node == null || node.getTag() == tag) return node;
		for (int i = 0; i < node.getChildCount2(); i++) {
			LayoutNode found = find(node.getChildAtSlot(i), tag);
			if (found != null) return found;
		}
		return null;
	}

	/** Every enemy is finished, as shots report them: the last one clears the level (state 6). */
	static void clear(GameDriver game, LevelScene level) {
		for (int n = 0; n < 500 && level.getState() != 6; n++) {
			LayoutNode enemies = level.getChildAt(1);
			if (enemies.getChildCount2() > 0 && enemies.getChildAt(0) instanceof Creature) {
				level.onUnitFinished((Creature) enemies.getChildAt(0));
			} else {
				game.frames(10);
			}
		}
		assertEquals(6, level.getState());
	}

	/** The results (540) once their count has run over the level's three score slots. */
	static AbstractScene countedResults(GameDriver game) {
		assertTrue(game.runUntil(540, 900));
		game.frames(600);
		return ((ScreenBase) game.core().getTopScene()).getScene();
	}

	/** The grade line (body node 2): after the count, its last frame, the record line. */
	static String gradeLine(AbstractScene results) {
		TextBlock grade = (TextBlock) ((ListMenu) results.newSceneView()).getBody().getNode(2);
		assertEquals(3, grade.getFrameIndex());
		return grade.getFont().getLine(3);
	}

	static String string(GameDriver game, int key) {
		return ((GameEngine) game.activity.getApp().getUiFactory()).getStrings().get(key);
	}

	/**
	 * A failed level (the hero's counter used up) shows 539: the trigger aimed 40 degrees up, at
	 * retry, plays the level again from its start; select, on continue, leads to the level select.
	 */
	@Test
	public void failedLevelRetriesOrContinues() {
		GameDriver game = new GameDriver();
		assertTrue(game.runUntil(521, 600));
		LevelScene level = play(game);
		assertEquals(2, level.getState());
		level.getHero().applyForce(20, null);
		assertEquals(5, level.getState());
		assertTrue(game.runUntil(539, 600));
		game.frames(2);
		game.aim(1, 0, 40);
		game.press(1, GameDriver.TRIGGER);
		assertTrue(game.runUntil(556, 300));
		LevelScene again = (LevelScene) ((GameScreen) game.core()).getLevel().getActiveScene();
		assertNotSame(level, again);
		assertEquals(2, again.getState());
		assertEquals(20, again.getHero().getCounter());

		game.frames(30);
		again.getHero().applyForce(20, null);
		assertTrue(game.runUntil(539, 600));
		game.frames(2);
		game.press(1, GameDriver.SELECT);
		game.frames(120);
		assertEquals(543, game.screenId());
	}

	@Test
	public void clearedLevelShowsScore() {
		GameDriver game = new GameDriver();
		assertTrue(game.runUntil(521, 600));
		LevelScene level = play(game);
		clear(game, level);
		LevelCurve curve = (LevelCurve) level.getStage();
		int before = curve.getCurrentLevel();
		assertTrue(game.runUntil(540, 900));
		// The score slots sum to the level's result, which is stored as its new best.
		int total = level.getScore(0) + level.getScore(1) + level.getScore(2);
		assertTrue(total > before);
		assertEquals(total, curve.getCurrentLevel());
		// The count runs on the results scene, then select presses its continue: back to the level select, shown
		// anew: the next level, opened now, and the total over the levels.
		game.frames(600);
		game.press(1, GameDriver.SELECT);
		game.frames(120);
		assertEquals(543, game.screenId());
		LayoutNode nav = LevelSelectTest.nav(game);
		assertEquals("2", LevelSelectTest.text((TextBlock) nav.getChildAt(4)));
		assertEquals(string(game, 1953461091) + ": " + total, LevelSelectTest.text((TextBlock) nav.getChildAt(6)));
		// Back to the main menu, whose play now opens the level select at once, not the how-to pages first.
		game.back();
		assertTrue(game.runUntil(521, 60));
		game.frames(2);
		game.press(1, GameDriver.SELECT);
		for (int i = 0; i < 60 && !game.shows(543); i++) {
			assertFalse(game.shows(550));
			game.frames(1);
		}
		assertTrue(game.runUntil(543, 300));
		// Hiding the results closed the finished mission: start plays a new one, of level 2.
		game.frames(2);
		LevelSelectTest.start(game);
		assertTrue(game.runUntil(556, 300));
		WorldSession session = (WorldSession) ((GameScreen) game.core()).getState().getLevel();
		assertEquals(session.getLevelState(0, 1), ((LevelScene) ((GameScreen) game.core()).getLevel().getActiveScene()).getStage());
	}

	@Test
	public void lowerScoreShowsTheStandingRecord() {
		GameDriver game = new GameDriver();
		assertTrue(game.runUntil(521, 600));
		WorldSession session = (WorldSession) ((GameScreen) game.core()).getState().getLevel();
		LevelCurve curve = (LevelCurve) session.getLevelState(0, 0);
		curve.setCurrentLevel(100000);
		clear(game, play(game));
		AbstractScene results = countedResults(game);
		assertEquals(TextFormat.format(string(game, 1668441443), 100000), gradeLine(results));
		assertEquals(100000, curve.getCurrentLevel());
	}

	@Test
	public void lastLevelCompletesTheGame() {
		GameDriver game = new GameDriver();
		assertTrue(game.runUntil(521, 600));
		GameState state = ((GameScreen) game.core()).getState();
		WorldSession session = (WorldSession) state.getLevel();
		int last = session.getCurrentSegment().getChildCount() - 1;
		// The levels before the last end with a score, as the session's update stores it; the save keeps them and the
		// game's own refresh unlocks the next level of each after the restart.
		for (int i = 0; i < last; i++) ((LevelCurve) session.getLevelState(0, i)).setCurrentLevel(100);
		session.setSubStage(last, true);
		assertTrue(state.trySave());
		game.restart();
		assertTrue(game.runUntil(521, 600));
		LevelScene level = play(game);
		session = (WorldSession) ((GameScreen) game.core()).getState().getLevel();
		assertEquals(session.getLevelState(0, last), level.getStage());
		clear(game, level);
		// A first score on the level is a new record; continue then leads to the game completed screen.
		AbstractScene results = countedResults(game);
		assertEquals(string(game, 1852990819), gradeLine(results));
		game.press(1, GameDriver.SELECT);
		assertTrue(game.runUntil(541, 60));
		// The trigger aimed 30 degrees down, at its button, returns to the main menu.
		game.frames(2);
		game.aim(1, 0, -30);
		game.press(1, GameDriver.TRIGGER);
		assertTrue(game.runUntil(521, 60));
	}
}
