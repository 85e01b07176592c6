package app.vr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Enumeration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import com.nornetor.balloon.appovr.GameDriver;

import app.touch.gesture.InputManager;
import app.touch.gesture.Pointer;

/** The head pose and the controllers that the VR runtime reports reach the game's input stage. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TrackedControllersTest {

	/** A quaternion turning 30 degrees to the left about the vertical axis. */
	private static final float TURN_Y = 0.25881904f, TURN_W = 0.9659258f;

	/** The x of the pointer that the second hand's controller drives (slot -2). */
	private static float handPointerX(InputManager stage) {
		for (Enumeration e = stage.getPointers(); e.hasMoreElements();) {
			Pointer p = (Pointer) e.nextElement();
			if (p.getTag() == -2) return p.getX();
		}
		return Float.NaN;
	}

	@Test
	public void headAndControllersReachTheStage() {
		GameDriver game = new GameDriver();
		game.frames(10);
		InputManager stage = game.activity.getApp().getStage();

		// The second hand's second button is held as the game's button 65541, then let go.
		game.buttons(1, 2);
		game.frames(1);
		assertTrue(stage.isButtonDown(65541));
		game.buttons(1, 0);
		game.frames(1);
		assertFalse(stage.isButtonDown(65541));

		// The press opened a screen, which clears the pointers; they come back on the next frames.
		game.frames(2);
		// At rest the hand points at the middle of the 1024-wide eye view; turned, its controller
		// state takes the rotation and its pointer moves left.
		assertEquals(512f, handPointerX(stage), 1f);
		game.runtime.hands[9 + 6] = TURN_Y;
		game.runtime.hands[9 + 8] = TURN_W;
		game.frames(1);
		float[] quat = new float[4];
		stage.getPrimaryController().getTransform(quat);
		assertEquals(TURN_Y, quat[1], 1e-6f);
		assertTrue(handPointerX(stage) < 300f);

		// With head tracking on, the hand is aimed relative to the head pose in the stage: a head
		// turned as far as the hand brings the pointer back to the middle.
		stage.setTrackingEnabled(true);
		game.head(0f, TURN_Y, 0f, TURN_W);
		game.frames(1);
		assertEquals(512f, handPointerX(stage), 1f);
	}
}
