/*
 * Checks that storing LOCALE switches the shown texts: from the main menu it reads the play
 * entry's first text, stores "es" and expects a different text, then stores "en" and expects the
 * first text again.
 */
package com.nornetor.balloon.appovr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.base.engine.core.ScreenBase;
import app.engine.core.SaveStore;
import app.scene2.ListMenu;
import app.scene3.GameSceneBase;

/** Language: storing LOCALE, as LanguageScene does, switches the texts shown between en and es. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LanguageTest {

	@Test
	public void switchesLocale() {
		GameDriver game = new GameDriver();
		// Runs up to 600 frames until the main menu (521) shows.
		assertTrue(game.runUntil(521, 600));
		ListMenu menu = (ListMenu) ((ScreenBase) game.core().getTopScene()).getScene().newSceneView();
		GameSceneBase play = (GameSceneBase) menu.getRoot().getChildAt(0);
		String english = play.getText().getText(0);
		SaveStore store = game.core().getAnalytics().getStore();
		store.set("LOCALE", "es");
		// Two frames pass before the text is read again, so the game can apply the stored locale.
		game.frames(2);
		String spanish = play.getText().getText(0);
		assertNotEquals(english, spanish);
		store.set("LOCALE", "en");
		game.frames(2);
		// Expecting the exact English text shows the switch works both ways.
		assertEquals(english, play.getText().getText(0));
	}
}
