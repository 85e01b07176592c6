package com.nornetor.balloon.appovr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.base.engine.core.ScreenBase;
import app.entity.LevelScene;
import app.game.hud.StateIconWidget;
import app.game.screen.GameScreen;
import app.game.screen.GameState;
import app.render.math.Vector3;
import app.scene.LayoutNode;
import app.scene2.BaseElement;
import game.level.LevelCurve;
import game.level.WorldSession;

/** The score panel (589) is laid out over play: its radar and power buttons take their places, and a touch on a button uses its power. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HudPowerTest {

	/** A saved score on level 1 opens level 2, which has repair (612) and slow (613) charges: plays it. */
	private static LevelScene playLevel2(GameDriver game) {
		assertTrue(game.runUntil(521, 600));
		GameState state = ((GameScreen) game.core()).getState();
		WorldSession session = (WorldSession) state.getLevel();
		((LevelCurve) session.getLevelState(0, 0)).setCurrentLevel(1500);
		session.setSubStage(1, true);
		assertTrue(state.trySave());
		game.restart();
		assertTrue(game.runUntil(521, 600));
		return ResultsTest.play(game);
	}

	@Test
	public void touchOnPowerButtonUsesIt() {
		GameDriver game = new GameDriver();
		LevelScene level = playLevel2(game);
		LayoutNode hud = ((ScreenBase) game.core().getTopScene()).getScene().newSceneView().getChildAt(0).getChildAt(0);
		StateIconWidget repair = (StateIconWidget) hud.getChildAt(1);
		BaseElement ui = game.activity.getApp().getUiFactory();
		float sx = ui.getScaleFor(0), sy = ui.getScaleFor(1);
		// The layout pass puts the radar at (350, 479) less its height, scaled.
		Vector3 at = new Vector3();
		hud.getChildAt(5).getMarkedBounds().readTranslation(at);
		assertEquals(350 * sx, at.x, 0.01f);
		assertEquals(479 * sy - 129 * sx, at.y, 0.01f);
		// The repair button stands on (280, 468), scaled: a touch just above that point uses a repair.
		assertEquals(8, level.getRepairCharges());
		assertFalse(level.getHero().isArmed());
		game.tap(280 * sx, 468 * sy - 16);
		assertEquals(7, level.getRepairCharges());
		assertTrue(level.getHero().isArmed());
		assertTrue(repair.isSelected());
	}

	/**
	 * The right hand's trigger presses at the hand's pointer: held ahead, the pointer is in the
	 * middle of the 1024-pixel eye view, on no button; turned 35 degrees left and 12 up, it is on
	 * the repair button (280, 468 scaled), and the trigger uses a repair.
	 */
	@Test
	public void triggerAtPowerButtonUsesIt() {
		GameDriver game = new GameDriver();
		LevelScene level = playLevel2(game);
		game.press(1, GameDriver.TRIGGER);
		assertEquals(8, level.getRepairCharges());
		game.aim(1, 35, 12);
		game.press(1, GameDriver.TRIGGER);
		assertEquals(7, level.getRepairCharges());
		assertTrue(level.getHero().isArmed());
	}
}
