package com.nornetor.balloon.appovr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.render.frame.BoxNode;
import app.render.frame.Image;
import app.render.gl.GlRenderer3D;
import app.scene.LayoutNode;
import app.scene3.GameEngine;
import app.text.layout.BitmapFont;
import app.text.layout.TextRenderer;

/** Each frame draws the shown scenes through their views into the GL stand-in, with the textures their nodes hold. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawTest {

	/** The GL stand-in of the frame drawn last: a reset of the renderer makes a new one. */
	private static GlRenderer3D gl(GameDriver game) {
		return (GlRenderer3D) game.activity.getApp().getGfx3D().getGraphics();
	}

	@Test
	public void framesReachTheGlStandIn() {
		GameDriver game = new GameDriver();
		assertTrue(game.runUntil(521, 600));
		game.frames(1);
		// The main menu is drawn through the HUD's view, which sets its light; its title and buttons
		// draw their texts from the glyph sheet of the menu's font, under its logo.
		assertTrue(gl(game).lightCount > 0);
		assertTrue(gl(game).drawCount > 0);
		assertTrue(gl(game).indexCount > 0);
		GameEngine host = (GameEngine) game.activity.getApp().getUiFactory();
		TextRenderer font = host.getRenderer(9);
		assertTrue(gl(game).textures.contains(((BitmapFont) font.getStyle()).getMetrics()));
		assertTrue(gl(game).textures.contains(host.findFrameGroup(510, 2).getImage()));
		// The exit query that back opens over it is drawn over it.
		int menu = gl(game).drawCount;
		game.back();
		game.frames(1);
		assertTrue(gl(game).drawCount > menu);
		game.back();

		LevelSelectTest.open(game);
		LayoutNode nav = LevelSelectTest.nav(game);
		BoxNode map = (BoxNode) nav.getChildAt(2).getChildAt(0).getRenderNode();
		game.frames(1);
		// Level 1's land map (32 pixels wide) is bound for the map, and the next level's (64) takes its place.
		Image first = map.getImage();
		assertEquals(32, first.getWidth());
		assertTrue(gl(game).textures.contains(first));
		// The next arrow shows the frame the HUD holds under its subtype.
		assertTrue(gl(game).textures.contains(host.findFrameGroup(508, 126).getImage()));
		game.stick(1, 1, 0);
		game.frames(1);
		assertEquals(64, map.getImage().getWidth());
		assertTrue(gl(game).textures.contains(map.getImage()));
		assertFalse(gl(game).textures.contains(first));

		game.stick(1, -1, 0);
		LevelSelectTest.start(game);
		assertTrue(game.runUntil(556, 300));
		game.frames(60);
		// The level is drawn through its own view, which sets the arena's lights, under the HUD.
		assertTrue(gl(game).lightCount > 1);
		assertTrue(gl(game).drawCount > 0);
		assertTrue(gl(game).indexCount > 0);
	}
}
