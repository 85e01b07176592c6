package com.nornetor.balloon.appovr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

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
		// Enemies start at random places: a game whose enemies stay out of reach (about 1 in 5, now that
		// chasing enemies keep their top speed) is played again.
		for (int attempt = 0; attempt < 6; attempt++) {
			GameDriver game = new GameDriver();
			assertTrue(game.runUntil(521, 600));
			LevelScene level = ResultsTest.play(game);
			LayoutNode enemies = level.getChildAt(1);
			// Level 1 sends four swords at once: each takes its own place in the enemy layer.
			assertEquals(4, enemies.getChildCount2());
			float x = level.getHero().getAimPos().x;
			// The hero flies on from its start; its bombs hit what comes near.
			if (!ResultsTest.bombUntilScored(game, level)) continue;
			assertTrue(level.getHero().getAimPos().x != x);
			assertEquals(3, enemies.getChildCount2());
			assertEquals(2, level.getState());
			return;
		}
		fail("no bomb scored");
	}
}
