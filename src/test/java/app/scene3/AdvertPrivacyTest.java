package app.scene3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import com.nornetor.balloon.appovr.GameDriver;

import app.engine.core.AppBase;
import app.scene.LayoutNode;

/** The advert consent scene (561) stores the choice, and the advert manager follows it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdvertPrivacyTest {

	@Test
	public void choiceIsStored() {
		GameDriver game = new GameDriver();
		assertTrue(game.runUntil(521, 600));
		AppBase app = game.activity.getApp();
		// The ad provider is a stand-in: no network, no partners.
		assertNull(app.getAdProvider().getPartnerNames());
		BaseScene2 privacy = PromptChoicesTest.open(game, 561);
		LayoutNode boxes = privacy.newSceneView().getChildAt(0);
		LayoutNode box = boxes.getChildAt(boxes.getChildCount() - 1).getChildAt(0);
		assertEquals(80, box.getVariant());

		// The element data that gives consent boxes 80 and 81 their choice ids is not in this build.
		box.setLayoutIndex(1633972334);
		assertTrue(privacy.shouldAttach(box));
		assertEquals("PrivacyStatusNonPersonalized", game.core().getAnalytics().getStore().getString("AdvertPrivacyStatus"));
		assertEquals(1, app.getAdvertManager().getPrivacyMode());
		box.setLayoutIndex(1633972345);
		assertTrue(privacy.shouldAttach(box));
		assertEquals("PrivacyStatusPersonalized", game.core().getAnalytics().getStore().getString("AdvertPrivacyStatus"));
		assertEquals(2, app.getAdvertManager().getPrivacyMode());
	}
}
