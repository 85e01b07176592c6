package com.nornetor.balloon.appovr;

import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.scene.LayoutNode;
import app.scene3.IntroScene;

/** The start shows the loading scene (565) with its text before the main menu; a level's start shows the intro overlay (517). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoadingTest {

	@Test
	public void loadingBeforeMenuAndIntroOverlay() {
		GameDriver game = new GameDriver();
		List<Integer> shown = new ArrayList<>();
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < 600 && !game.shows(521); i++) {
			if (game.shows(565)) texts.addAll(GameDriver.texts(HelpTest.scene(game)));
			shown.add(game.screenId());
			game.frames(1);
		}
		assertTrue(shown.contains(565));
		assertTrue(game.shows(521));
		assertTrue(texts.contains("Loading..."));

		game.frames(2);
		game.press(1, GameDriver.SELECT);
		assertTrue(game.runUntil(550, 60));
		for (int i = 0; i < 7; i++) game.stick(1, 1, 0);
		assertTrue(game.runUntil(543, 60));
		// Start on the first level fades the intro overlay in over the level select, then play opens.
		game.frames(2);
		LevelSelectTest.start(game);
		boolean intro = false;
		for (int i = 0; i < 300 && !game.shows(556); i++) {
			LayoutNode layout = game.core().getSceneLayout();
			for (int k = 0; k < layout.getChildCount2(); k++) {
				intro |= layout.getChildAtSlot(k) instanceof IntroScene && ((IntroScene) layout.getChildAtSlot(k)).getSceneId() == 517;
			}
			game.frames(1);
		}
		assertTrue(game.shows(556));
		assertTrue(intro);
	}
}
