package com.nornetor.balloon.appovr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.base.engine.core.ScreenBase;
import app.engine.core.SaveStore;
import app.engine.core.ScreenInfo;
import app.engine.core.ScreenRequest;
import app.entity.LevelScene;
import app.game.screen.GameScreen;
import app.scene.LayoutNode;
import app.scene2.AbstractScene;
import app.scene2.ListMenu;
import app.scene2.SceneArgs;
import app.scene3.GameEngine;
import app.scene3.OptionsScene;
import app.util.SettingItem;

/** Job 6: options set in the options scene (551) are applied, saved and applied again after a restart. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OptionsTest {

	@Test
	public void optionsAreAppliedAndKept() {
		GameDriver game = new GameDriver();
		assertTrue(game.runUntil(521, 60));
		// The defaults are applied at the start: volume 7 of 9, right-handed input.
		assertEquals(7 / 9f, game.activity.getApp().getMediaManager().getVolume(0), 1e-6);
		assertTrue(game.activity.getApp().getStage().hasFlag(64));
		AbstractScene menu = ((ScreenBase) game.core().getTopScene()).getScene();
		OptionsScene options = (OptionsScene) menu.addChildScene(551, 0, new SceneArgs());
		((GameEngine) game.activity.getApp().getUiFactory()).push(options);
		game.frames(3);
		assertTrue(game.shows(551));
		LayoutNode rows = ((ListMenu) options.newSceneView()).getRoot();
		// The rows show the stored values: volume 7, sensitivity 4.
		assertEquals(7, row(rows, 1987013729).getValue());
		assertEquals(4, row(rows, 1668506990).getValue());
		row(rows, 1987013729).setValue(3);
		row(rows, 1987013730).setValue(5);
		row(rows, 1668506990).setValue(8);
		// The VR runtime draws stereo, so motion sensing is off and no tilt position row shows.
		assertNull(row(rows, 1953066100));
		options.onPrepare();
		SaveStore store = ((GameScreen) game.core()).getState().getStore();
		store.setInt("BSTAT_HANDEDNESS", 0);
		store.setBoolean("VIBRATION_ENABLED", false);
		store.setInt("GAME_DIFFICULTY", 1);
		assertApplied(game);
		// Leaving the screen saves the profile with its preferences.
		game.core().requestScreen(new ScreenRequest(1, new ScreenInfo(543)));
		assertTrue(game.runUntil(543, 300));

		game.restart();
		assertTrue(game.runUntil(521, 60));
		assertApplied(game);
	}

	@Test
	public void rowsChangedInPlayApplyOnBack() {
		GameDriver game = new GameDriver();
		assertTrue(game.runUntil(521, 600));
		LevelScene level = ResultsTest.play(game);
		// Pause, then its options entry; select moves the focused row on: left-handed, sensitivity 5.
		game.back();
		for (int i = 0; i < 4; i++) game.stick(1, 0, -1);
		game.press(1, GameDriver.SELECT);
		assertTrue(game.runUntil(551, 60));
		for (int i = 0; i < 3; i++) game.stick(1, 0, -1);
		game.press(1, GameDriver.SELECT);
		game.stick(1, 0, -1);
		// Rows stand 32 pixels inside their cells: a touch between the last two presses neither.
		game.tap(512, 860);
		game.press(1, GameDriver.SELECT);
		game.back();
		assertTrue(game.runUntil(556, 60));
		// The left controller now steers: 30 degrees of pitch times 2..5 by sensitivity.
		game.runtime.hands[5] = 0.25881904f;
		game.runtime.hands[8] = 0.9659258f;
		game.frames(2);
		assertEquals(Math.toRadians(30) * (2 + 3 * 5 / 9.0), level.getHero().getAngle(), 1e-3);
	}

	private static SettingItem row(LayoutNode rows, int key) {
		return (SettingItem) rows.getNodeByKey(key);
	}

	private static void assertApplied(GameDriver game) {
		SaveStore store = ((GameScreen) game.core()).getState().getStore();
		assertEquals(3 / 9f, game.activity.getApp().getMediaManager().getVolume(0), 1e-6);
		assertEquals(5 / 9f, game.activity.getApp().getMediaManager().getVolume(1), 1e-6);
		assertFalse(game.activity.getApp().getStage().hasFlag(64));
		assertEquals(8, store.getInt("ACCELEROMETER_SENSITIVITY"));
		assertFalse(store.getBoolean("VIBRATION_ENABLED"));
		assertEquals(1, store.getInt("GAME_DIFFICULTY"));
	}
}
