package com.nornetor.balloon.appovr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.base.engine.core.ScreenBase;
import app.control.SceneController;
import app.engine.core.ScreenInfo;
import app.engine.core.ScreenRequest;
import app.game.screen.GameScreen;
import app.render.frame.TextBlock;
import app.scene.LayoutNode;
import app.scene2.AbstractScene;
import app.touch.TouchEvent;
import game.level.LevelCurve;
import game.level.WorldSession;

/** Level select (543): previous/next move the selection, a locked level shows its lock and doesn't start, an unlocked one opens play (556). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LevelSelectTest {

	/** A press of a node of the scene, as the scene hears it: its touch state becomes 2. */
	static void press(AbstractScene scene, LayoutNode node) {
		if (node.peekController() == null) node.setController(new SceneController((app.scene.SceneBase) node.getHost(), 0));
		scene.onTouchStateChanged((TouchEvent) node, 1, 2);
		scene.onTouchStateChanged((TouchEvent) node, 2, 0);
	}

	@Test
	public void selectsLevelsAndLocksThePastOnes() {
		GameDriver game = new GameDriver();
		assertTrue(game.runUntil(521, 600));
		// The main menu's play button opens the level select, as GameScene's main screen id says.
		game.core().requestScreen(new ScreenRequest(1, new ScreenInfo(543)));
		assertTrue(game.runUntil(543, 300));
		AbstractScene scene = ((ScreenBase) game.core().getTopScene()).getScene();
		LayoutNode menu = scene.newSceneView();
		LayoutNode nav = menu.getChildAt(1).getChildAt(1);
		LayoutNode prev = nav.getChildAt(0), next = nav.getChildAt(1), lock = nav.getChildAt(3);
		TextBlock level = (TextBlock) nav.getChildAt(4);
		LayoutNode start = null;
		for (int i = 0; i < menu.getChildCount(); i++) {
			LayoutNode c = menu.getChildAt(i);
			if (c != null && c.getKind() == 508 && c.getVariant() == 3) start = c;
		}
		assertEquals(0, level.getFrameIndex());
		assertFalse(prev.isVisible());
		assertFalse(lock.isVisible());
		assertTrue(start.isVisible());

		press(scene, next);
		game.frames(2);
		assertEquals(1, level.getFrameIndex());
		assertTrue(prev.isVisible());
		// Level 2 lies past the last unlocked one: locked, with no start button, and a press starts nothing.
		assertTrue(lock.isVisible());
		assertFalse(start.isVisible());
		press(scene, start);
		game.frames(60);
		assertTrue(game.shows(543));

		press(scene, prev);
		game.frames(2);
		assertEquals(0, level.getFrameIndex());
		assertFalse(lock.isVisible());
		assertTrue(start.isVisible());
		// Start on the unlocked level spins the map away and opens play.
		press(scene, start);
		assertTrue(game.runUntil(556, 300));
	}

	/** The text a label shows: its font's text at its frame. */
	static String text(TextBlock label) {
		StringBuffer out = new StringBuffer();
		label.getFont().appendTo(out, label.getFrameIndex());
		return out.toString();
	}

	/** Level 1's stored score shows as its score and in the total; the land map turns and takes each level's map. */
	@Test
	public void showsScoresAndSpinsTheMap() {
		GameDriver game = new GameDriver();
		assertTrue(game.runUntil(521, 600));
		((LevelCurve) ((WorldSession) ((GameScreen) game.core()).getState().getLevel()).getLevelState(0, 0)).setCurrentLevel(1500);
		game.core().requestScreen(new ScreenRequest(1, new ScreenInfo(543)));
		assertTrue(game.runUntil(543, 300));
		AbstractScene scene = ((ScreenBase) game.core().getTopScene()).getScene();
		LayoutNode nav = scene.newSceneView().getChildAt(1).getChildAt(1), map = nav.getChildAt(2);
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
		press(scene, nav.getChildAt(1));
		game.frames(2);
		assertEquals(64, map.getChildAt(0).getRenderNode().getBounds().getWidth(), 0.01f);
		assertFalse(score.isVisible());
	}
}
