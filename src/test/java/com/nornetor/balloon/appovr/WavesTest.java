package com.nornetor.balloon.appovr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.entity.LevelScene;
import app.scene.LayoutNode;

/** Waves: the level places all its first enemies, the hero flies, and its bombs kill one for score. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WavesTest {

	@Test
	public void bombsScore() {
		GameDriver game = new GameDriver();
		assertTrue(game.runUntil(521, 600));
		LevelScene level = ResultsTest.play(game);
		LayoutNode enemies = level.getChildAt(1);
		// Level 1 sends four swords at once: each takes its own place in the enemy layer.
		assertEquals(4, enemies.getChildCount2());
		float x = level.getHero().getAimPos().x;
		// The hero flies on from its start; bombs fired as the target panel does hit what comes near.
		for (int n = 0; n < 6000 && level.getScore(0) == 0; n++) {
			if (n % 15 == 0) level.useBombPower();
			game.frames(1);
		}
		assertTrue(level.getHero().getAimPos().x != x);
		assertTrue(level.getScore(0) > 0);
		assertEquals(3, enemies.getChildCount2());
		assertEquals(2, level.getState());
	}
}
