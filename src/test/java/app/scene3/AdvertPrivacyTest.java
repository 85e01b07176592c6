package app.scene3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import com.nornetor.balloon.appovr.GameDriver;
import com.nornetor.balloon.appovr.PauseTest;

import app.engine.core.AppBase;
import app.engine.core.SaveStore;

/**
 * The advert consent scene (561), the options' advert row: a box pressed stores its choice, and
 * the advert manager follows it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdvertPrivacyTest {

	@Test
	public void choiceIsStored() {
		GameDriver game = new GameDriver();
		PauseTest.play(game);
		AppBase app = game.activity.getApp();
		SaveStore store = game.core().getAnalytics().getStore();
		// The ad provider is a stand-in: no network, no partners.
		assertNull(app.getAdProvider().getPartnerNames());
		// Pause, its options entry, then the options' first row: advert privacy.
		game.frames(2);
		game.back();
		for (int i = 0; i < 4; i++) game.stick(1, 0, -1);
		game.press(1, GameDriver.SELECT);
		assertTrue(game.runUntil(551, 60));
		game.press(1, GameDriver.SELECT);
		assertEquals(Arrays.asList(551, 561), game.shownIds());

		// The first box allows personalised adverts, the second only non-personalised ones.
		game.press(1, GameDriver.SELECT);
		assertEquals("PrivacyStatusPersonalized", store.getString("AdvertPrivacyStatus"));
		assertEquals(2, app.getAdvertManager().getPrivacyMode());
		game.stick(1, 0, -1);
		game.press(1, GameDriver.SELECT);
		assertEquals("PrivacyStatusNonPersonalized", store.getString("AdvertPrivacyStatus"));
		assertEquals(1, app.getAdvertManager().getPrivacyMode());
		game.back();
		assertEquals(Arrays.asList(551), game.shownIds());
	}
}
