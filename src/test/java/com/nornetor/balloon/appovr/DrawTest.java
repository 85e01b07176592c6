package com.nornetor.balloon.appovr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.base.engine.core.ScreenBase;
import app.engine.core.ScreenInfo;
import app.engine.core.ScreenRequest;
import app.render.frame.BoxNode;
import app.render.frame.Image;
import app.render.gl.GlRenderer3D;
import app.scene.LayoutNode;
import app.scene2.AbstractScene;

/** Each frame draws the shown scenes through their views into the GL stand-in, with the textures their nodes hold. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawTest {

	/** The GL stand-in of the frame drawn last: a reset of the renderer makes a new one. */
	private static GlRenderer3D gl(GameDriver game) {
		return (GlRenderer3D) game.activity.getApp().getGfx3D().getDisplay();
	}

	@Test
	public void framesReachTheGlStandIn() {
		GameDriver game = new GameDriver();
		assertTrue(game.runUntil(521, 600));
		game.frames(1);
		// The main menu is drawn through the HUD's view, which sets its light.
		assertTrue(gl(game).lightCount > 0);

		game.core().requestScreen(new ScreenRequest(1, new ScreenInfo(543)));
		assertTrue(game.runUntil(543, 300));
		AbstractScene scene = ((ScreenBase) game.core().getTopScene()).getScene();
		LayoutNode nav = scene.newSceneView().getChildAt(1).getChildAt(1);
		BoxNode map = (BoxNode) nav.getChildAt(2).getChildAt(0).getRenderNode();
		game.frames(1);
		// Level 1's land map (32 pixels wide) is bound for the map, and the next level's (64) takes its place.
		Image first = map.getImage();
		assertEquals(32, first.getWidth());
		assertTrue(gl(game).textures.contains(first));
		LevelSelectTest.press(scene, nav.getChildAt(1));
		game.frames(2);
		assertEquals(64, map.getImage().getWidth());
		assertTrue(gl(game).textures.contains(map.getImage()));
		assertFalse(gl(game).textures.contains(first));

		game.core().requestScreen(new ScreenRequest(1, new ScreenInfo(556)));
		assertTrue(game.runUntil(556, 300));
		game.frames(60);
		// The level is drawn through its own view, which sets the arena's lights, under the HUD.
		assertTrue(gl(game).lightCount > 1);
		assertTrue(gl(game).drawCount > 0);
		assertTrue(gl(game).indexCount > 0);
	}
}
