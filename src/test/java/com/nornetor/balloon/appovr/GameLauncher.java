package com.nornetor.balloon.appovr;

import android.view.KeyEvent;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.render.gl.GlRenderer3D;
import app.scene2.AbstractScene;

/**
 * The start command: runs the game with the input of a script and prints the id of each screen
 * and scene it shows, with the texts they hold, and when the activity finishes. Not a test of its
 * own (surefire's default includes skip the name); run it with
 * {@code mvn -q test -Dtest=GameLauncher [-Dscript=FILE | -Dinput="cmd; cmd"]}.
 * Commands, one a line or separated by ';': frames N, until ID [MAX], tap X Y,
 * drag X0 Y0 X1 Y1 [STEPS], key back|menu|CODE, press HAND BITS, stick HAND X Y, tilt X Y Z,
 * head QX QY QZ QW, aim HAND YAW PITCH, buttons HAND BITS, restart. Points are in the 1024x1024 eye view.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameLauncher {

	@Test
	public void run() throws IOException {
		String script = System.getProperty("input", "until 521");
		String file = System.getProperty("script");
		if (file != null && !file.isEmpty()) {
			script = new String(Files.readAllBytes(new File(file).toPath()), StandardCharsets.UTF_8);
		}
		GameDriver game = new GameDriver();
		report(game, "start");
		// A '#' starts a comment, to the end of its line.
		for (String line : script.replaceAll("#[^\n]*", "").split("[;\n]")) {
			String[] w = line.trim().split("\\s+");
			if (w[0].isEmpty()) continue;
			switch (w[0]) {
				case "frames": frames(game, Integer.parseInt(w[1]), -1, line.trim()); break;
				case "until": frames(game, w.length > 2 ? Integer.parseInt(w[2]) : 600, Integer.parseInt(w[1]), line.trim()); break;
				case "press": game.press(Integer.parseInt(w[1]), Integer.parseInt(w[2])); break;
				case "stick": game.stick(Integer.parseInt(w[1]), f(w[2]), f(w[3])); break;
				case "tap": game.tap(f(w[1]), f(w[2])); break;
				case "drag": game.drag(f(w[1]), f(w[2]), f(w[3]), f(w[4]), w.length > 5 ? Integer.parseInt(w[5]) : 8); break;
				case "key": game.key(keyCode(w[1])); break;
				case "tilt": game.tilt(f(w[1]), f(w[2]), f(w[3])); break;
				case "head": game.head(f(w[1]), f(w[2]), f(w[3]), f(w[4])); break;
				case "aim": game.aim(Integer.parseInt(w[1]), f(w[2]), f(w[3])); break;
				case "buttons": game.buttons(Integer.parseInt(w[1]), Integer.parseInt(w[2])); break;
				case "restart": game.restart(); break;
				default: throw new IllegalArgumentException("unknown command: " + line.trim());
			}
			report(game, line.trim());
		}
	}

	private List<Integer> shown;
	private boolean finished;

	/** Runs frames one at a time, reporting each change, until the count or the scene is reached. */
	private void frames(GameDriver game, int count, int sceneId, String line) {
		for (int i = 0; i < count && !game.shows(sceneId); i++) {
			game.frames(1);
			report(game, line + " (frame " + (i + 1) + ")");
		}
	}

	/** Prints the ids shown, and the texts of their scenes, whenever they change; and when the activity finishes. */
	private void report(GameDriver game, String after) {
		List<Integer> ids = game.shownIds();
		if (!ids.equals(shown)) {
			System.out.println("shows " + ids + "  (after: " + after + ")");
			GlRenderer3D gl = (GlRenderer3D) game.activity.getApp().getGfx3D().getGraphics();
			System.out.println("  last frame drew " + gl.drawCount + " draw calls, " + gl.indexCount + " indices, "
					+ gl.lightCount + " lights, " + gl.textureCount + " textures bound");
			for (AbstractScene scene : game.shownScenes()) {
				List<String> texts = GameDriver.texts(scene);
				if (!texts.isEmpty()) System.out.println("  " + scene.getKind() + ": " + String.join(" | ", texts));
			}
			shown = ids;
		}
		if (!finished && game.activity.isFinishing()) {
			System.out.println("finished  (after: " + after + ")");
			finished = true;
		}
	}

	private static float f(String s) {
		return Float.parseFloat(s);
	}

	private static int keyCode(String name) {
		switch (name) {
			case "back": return KeyEvent.KEYCODE_BACK;
			case "menu": return KeyEvent.KEYCODE_MENU;
			default: return Integer.parseInt(name);
		}
	}
}
