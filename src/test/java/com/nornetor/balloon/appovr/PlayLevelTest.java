package com.nornetor.balloon.appovr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.entity.Creature;
import app.entity.LevelScene;
import app.entity.Turret;
import app.game.screen.GameScreen;
import app.render.math.Vector3;
import app.scene.LayoutNode;
import app.scene2.AbstractScene;
import game.score.widget.CounterWidget;

/** Play (556): the level loads with its hero, the controller steers it, a button fires a bomb, frames run the mission. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayLevelTest {

	@Test
	public void playsLevel() {
		GameDriver game = new GameDriver();
		assertTrue(game.runUntil(521, 600));
		LevelSelectTest.open(game);
		LevelSelectTest.start(game);
		assertTrue(game.runUntil(556, 300));
		game.frames(5);
		LevelScene level = (LevelScene) ((GameScreen) game.core()).getLevel().getActiveScene();
		Turret hero = level.getHero();
		assertNotNull(hero);
		// The VR runtime draws stereo (type 3): the level is steered by the primary controller's rotation (mode 1).
		assertEquals(1, level.getConfig().getEnd());
		assertEquals(0f, hero.getAngle(), 0f);
		game.runtime.hands[9 + 5] = 0.25881904f;
		game.runtime.hands[9 + 8] = 0.9659258f;
		game.frames(2);
		assertTrue(hero.getAngle() > 0);
		// Frames run the mission: its clock goes on and the enemy it placed moves.
		Creature enemy = find(level);
		assertNotNull(enemy);
		Vector3 start = new Vector3(), now = new Vector3();
		enemy.getMarkedBounds().readTranslation(start);
		long time = level.getElapsedTime();
		game.frames(600);
		// In stereo each frame advances the game by the headset's frame time (FRAME_RATE_MAX).
		assertTrue(level.getElapsedTime() >= time + 8000);
		enemy.getMarkedBounds().readTranslation(now);
		assertTrue(start.x != now.x || start.y != now.y || start.z != now.z);
		assertTrue(game.shows(556));
		// A button press reaches the HUD's target panel, which fires a bomb into the missile layer (20020);
		// an enemy close by may take it in the same frame, and the score shows the hit.
		assertEquals(0, count(level.getChildAt(2), 20020));
		int score = level.getScore(0);
		game.press(1, GameDriver.SELECT);
		assertTrue(count(level.getChildAt(2), 20020) == 1 || level.getScore(0) > score);
	}

	/** Enemies that chase the hero (type 1 in level 1) keep to their top speed once they reach it instead of dropping to half. */
	@Test
	public void chasingEnemiesKeepTheirTopSpeed() throws Exception {
		GameDriver game = new GameDriver();
		assertTrue(game.runUntil(521, 600));
		LevelScene level = ResultsTest.play(game);
		java.lang.reflect.Field velocity = app.entity.AbstractUnit.class.getDeclaredField("position");
		java.lang.reflect.Field state = Creature.class.getDeclaredField("stateId");
		velocity.setAccessible(true);
		state.setAccessible(true);
		java.util.Map<Creature, Float> last = new java.util.HashMap<>();
		int halved = 0, chasing = 0;
		for (int frame = 0; frame < 600; frame++) {
			game.frames(1);
			java.util.List<Creature> enemies = new java.util.ArrayList<>();
			collect(level, enemies);
			for (Creature enemy : enemies) {
				int type = enemy.getVariant(), stateId = state.getInt(enemy);
				if (type != 1 || (stateId != 2 && stateId != 3)) continue;
				chasing++;
				float top = enemy.getDef().getSpeedFactor(), speed = ((Vector3) velocity.get(enemy)).length();
				Float before = last.put(enemy, speed);
				// Braking at the terrain's edge slows by about a third a frame; the cap once halved a top speed.
				if (before != null && before >= 0.97f * top && speed < 0.6f * top) halved++;
			}
		}
		assertTrue(chasing > 0);
		assertTrue("halved " + halved, halved <= 1);
	}

	private static void collect(LayoutNode node, java.util.List<Creature> out) {
		if (node instanceof Creature) out.add((Creature) node);
		for (int i = 0; i < node.getChildCount2(); i++) {
			LayoutNode child = node.getChildAtSlot(i);
			if (child != null) collect(child, out);
		}
	}

	/** The score panel (589) shows over play, and its counter follows the level's score after a hit. */
	@Test
	public void scorePanelFollowsScore() throws Exception {
		// Enemies start at random places: a game whose enemies stay out of reach (about 1 in 5, now that
		// chasing enemies keep their top speed) is played again.
		for (int attempt = 0; attempt < 6; attempt++) {
			GameDriver game = new GameDriver();
			assertTrue(game.runUntil(521, 600));
			LevelScene level = ResultsTest.play(game);
			AbstractScene play = ((app.base.engine.core.ScreenBase) game.core().getTopScene()).getScene();
			CounterWidget counter = (CounterWidget) findCounter(play.newSceneView());
			assertNotNull(counter);
			if (!ResultsTest.bombUntilScored(game, level)) continue;
			game.frames(120);
			java.lang.reflect.Field shown = CounterWidget.class.getDeclaredField("shown");
			shown.setAccessible(true);
			assertEquals(level.getScore(0), shown.getInt(counter));
			return;
		}
		fail("no bomb scored");
	}

	private static LayoutNode findCounter(LayoutNode node) {
		LayoutNode found = node instanceof CounterWidget ? node : null;
		for (int i = 0; found == null && i < node.getChildCount2(); i++) if (node.getChildAtSlot(i) != null) found = findCounter(node.getChildAtSlot(i));
		return found;
	}

	private static int count(LayoutNode layer, int kind) {
		int n = 0;
		for (int i = 0; i < layer.getChildCount2(); i++) if (layer.getChildAtSlot(i).getKind() == kind) n++;
		return n;
	}

	private static Creature find(LayoutNode node) {
		Creature found = node instanceof Creature ? (Creature) node : null;
		for (int i = 0; found == null && i < node.getChildCount2(); i++) found = find(node.getChildAtSlot(i));
		return found;
	}
}
