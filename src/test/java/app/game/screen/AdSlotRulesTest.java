package app.game.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import com.nornetor.balloon.appovr.GameDriver;

import ads.mediation.core.AdvertManager;
import app.base.engine.ads.AdEvent;
import app.base.engine.ads.DependentRule;
import game.level.WorldSession;

/** The slot rules of the advert manager the activity builds (SceneFactory.createMainScene). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdSlotRulesTest {

	private static AdEvent ask(int slot, int screen) {
		return new AdEvent(slot, screen, null);
	}

	@Test
	public void slotRulesDecide() {
		GameDriver game = new GameDriver();
		assertTrue(game.runUntil(521, 600));
		AdvertManager ads = game.activity.getApp().getAdvertManager();
		// Nodes of slots 1610 to 1612, count rules of 1612 and 1611, the level threshold.
		assertEquals(6, ads.getRuleCount());
		GameScreen core = (GameScreen) game.core();
		WorldSession worlds = (WorldSession) core.getLevel();

		// Threshold: no slot shows until the level at index 2 of a world is completed.
		assertFalse(ads.allows(ask(1613, 551)));
		worlds.getSegment(0).getLevel(1).setFlag2(true);
		assertFalse(ads.allows(ask(1613, 551)));
		worlds.getSegment(0).getLevel(2).setFlag2(true);
		assertTrue(ads.allows(ask(1613, 551)));
		// A slot shows only on the screens its node requires: 1610 on 555, not on 556.
		assertTrue(ads.allows(ask(1610, 555)));
		assertFalse(ads.allows(ask(1610, 556)));

		// Counts of a dependent rule: of every 2 asks from screen 536, the first is satisfied.
		DependentRule rule = new DependentRule(ads, 1612, 536, -2, 1, 2);
		assertTrue(rule.allows(ask(1612, 536)));
		assertFalse(rule.allows(ask(1612, 536)));
		assertTrue(rule.allows(ask(1612, 536)));
		assertFalse(rule.allows(ask(1612, 551)));
		assertTrue(rule.allows(ask(1613, 551)));
	}
}
