package com.nornetor.balloon.appovr;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.base.engine.core.ScreenBase;
import app.render.frame.Frame;
import app.scene.SceneBase;
import app.scene2.AbstractScene;

/** The help menu (549): its entries open the how-to pages (550), a text page (548) and About (545); back, or paging past the last how-to page, returns. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HelpTest {

	@Test
	public void entriesOpenTheirPagesAndBackReturns() {
		GameDriver game = new GameDriver();
		assertTrue(game.runUntil(521, 600));
		game.frames(2);
		game.stick(1, 0, -1);
		game.press(1, GameDriver.SELECT);
		assertTrue(game.runUntil(549, 60));
		game.frames(2);

		// The first entry opens the how-to pages; the images of their page frames are loaded.
		game.press(1, GameDriver.SELECT);
		assertTrue(game.runUntil(550, 60));
		SceneBase hud = (SceneBase) scene(game).getSceneHost();
		for (int id = 602; id <= 604; id++) {
			Frame image = (Frame) hud.findFirstActorAt(id, 0).getImage();
			assertTrue(image.getPixels() != null && image.getWidth() > 0);
		}
		// Right turns the seven pages; past the last one, with no game to start, they close.
		for (int i = 0; i < 7; i++) game.stick(1, 1, 0);
		assertTrue(game.runUntil(549, 60));
		assertFalse(game.shows(550));
		game.frames(2);

		// The VR runtime draws stereo, so the 3D page is left out: the last entry is About (545),
		// the EULA page titled About.
		game.stick(1, 0, -1);
		game.press(1, GameDriver.SELECT);
		assertTrue(game.runUntil(545, 60));
		assertTrue(GameDriver.texts(scene(game)).contains("About"));
		game.back();
		assertTrue(game.runUntil(549, 60));
		assertFalse(game.shows(545));
	}

	static AbstractScene scene(GameDriver game) {
		return ((ScreenBase) game.core().getTopScene()).getScene();
	}
}
