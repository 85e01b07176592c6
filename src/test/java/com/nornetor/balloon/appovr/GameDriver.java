package com.nornetor.balloon.appovr;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

import com.lorletix.sdk.vrcubeworldsv.ShadowGLES3JNILib;

import app.base.engine.core.ScreenBase;
import app.engine.core.AppCore;
import app.engine.core.Scene;
import app.framework.android.input.device.AndroidInputHandler;
import app.render.frame.TextBlock;
import app.scene.LayoutNode;
import app.scene2.AbstractScene;
import app.scene3.GameEngine;

/**
 * Runs the game as Android would under Robolectric and gives it input as a user would: frames
 * through the VR runtime's stand-in, touches and keys, accelerometer samples and the head pose.
 */
public final class GameDriver {

	public static final float FRAME = 1 / 60f;

	public ActivityController<BalloonActivityOVR> controller;
	public BalloonActivityOVR activity;
	public ShadowGLES3JNILib.Runtime runtime;
	private final Sensor accelerometer;

	public GameDriver() {
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		if (sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) == null) {
			shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		}
		accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		start();
	}

	/** Builds the activity through create, start and resume. */
	public void start() {
		controller = Robolectric.buildActivity(BalloonActivityOVR.class).setup();
		activity = controller.get();
		runtime = ShadowGLES3JNILib.runtimeOf(activity);
	}

	/** Pauses, stops and destroys the activity, then starts a new one on the same storage. */
	public void restart() {
		controller.pause().stop().destroy();
		start();
	}

	public void frames(int count) {
		for (int i = 0; i < count; i++) {
			runtime.frame(FRAME);
		}
	}

	/** Runs frames until the shown scene is the given id, at most max frames; true when reached. */
	public boolean runUntil(int sceneId, int max) {
		for (int i = 0; i < max; i++) {
			if (shows(sceneId)) return true;
			runtime.frame(FRAME);
		}
		return shows(sceneId);
	}

	public AppCore core() {
		return activity.getApp().getCore();
	}

	/** The top screen's id. */
	public int screenId() {
		Scene top = core().getTopScene();
		return top == null ? -1 : top.getSceneId().getTypeId();
	}

	/** The ids shown now: the top screen, then the scenes open over it, bottom first. */
	public List<Integer> shownIds() {
		List<Integer> ids = new ArrayList<>();
		ids.add(screenId());
		GameEngine engine = (GameEngine) activity.getApp().getUiFactory();
		AbstractScene top = engine.getTopScene();
		if (top != null && top.getKind() != ids.get(0)) ids.add(top.getKind());
		return ids;
	}

	/** The scenes shown now: the top screen's, then the scene open over it. */
	public List<AbstractScene> shownScenes() {
		List<AbstractScene> scenes = new ArrayList<>();
		Scene screen = core().getTopScene();
		if (screen instanceof ScreenBase && ((ScreenBase) screen).getScene() != null) scenes.add(((ScreenBase) screen).getScene());
		AbstractScene top = ((GameEngine) activity.getApp().getUiFactory()).getTopScene();
		if (top != null && !scenes.contains(top)) scenes.add(top);
		return scenes;
	}

	/** The texts a scene's view shows, in tree order: what its shown text blocks hold, its elements' among them (the chosen value's). */
	public static List<String> texts(AbstractScene scene) {
		List<String> texts = new ArrayList<>();
		collect(scene.newSceneView(), texts);
		return texts;
	}

	private static void collect(LayoutNode node, List<String> texts) {
		if (node == null || !node.isVisible()) return;
		String text = node instanceof TextBlock ? ((TextBlock) node).getText() : null;
		if (text != null && !text.trim().isEmpty()) texts.add(text.replace('\n', ' ').trim());
		for (int i = 0, n = node.getChildCount2(); i < n; i++) {
			collect(node.getChildAtSlot(i), texts);
		}
	}

	public boolean shows(int sceneId) {
		return shownIds().contains(sceneId);
	}

	/** A touch at a point of the 1024x1024 eye view, down and up, with a frame in between. */
	public void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		frames(1);
		touch(MotionEvent.ACTION_UP, x, y);
		frames(1);
	}

	public void drag(float x0, float y0, float x1, float y1, int steps) {
		touch(MotionEvent.ACTION_DOWN, x0, y0);
		for (int i = 1; i <= steps; i++) {
			frames(1);
			touch(MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / steps, y0 + (y1 - y0) * i / steps);
		}
		frames(1);
		touch(MotionEvent.ACTION_UP, x1, y1);
		frames(1);
	}

	/** Hands a touch to the game's input stage, as its surface view does. */
	private void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		((AndroidInputHandler) activity.getApp().getStage()).onTouch(event);
		event.recycle();
	}

	/** A key press and release through the activity. */
	public void key(int keyCode) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		frames(1);
	}

	public void back() {
		key(KeyEvent.KEYCODE_BACK);
	}

	/** One accelerometer sample, in m/s^2 along the device axes. */
	public void tilt(float x, float y, float z) {
		SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(accelerometer).setValues(new float[] {x, y, z})
				.setTimestamp(SystemClock.elapsedRealtimeNanos()).build());
	}

	/** The head's rotation quaternion, as the runtime reports it from the next frame on. */
	public void head(float x, float y, float z, float w) {
		runtime.setHeadRotation(x, y, z, w);
	}

	/** Button bits of a hand (0 or 1), as the runtime reports them from the next frame on. */
	public void buttons(int hand, int bits) {
		runtime.buttons[hand] = bits;
	}

	/** The right hand's button that selects (the game's key 65541). */
	public static final int SELECT = 2;

	/** A hand's buttons pressed for a frame, then let go. */
	public void press(int hand, int bits) {
		buttons(hand, bits);
		frames(1);
		buttons(hand, 0);
		frames(1);
	}

	/** A hand's thumbstick pushed to (x, y) for a frame, then let go; (0, 1) is up, (1, 0) right. */
	public void stick(int hand, float x, float y) {
		runtime.hands[hand * 9] = x;
		runtime.hands[hand * 9 + 1] = y;
		frames(1);
		runtime.hands[hand * 9] = runtime.hands[hand * 9 + 1] = 0;
		frames(1);
	}

	/** The right hand's trigger, which presses at the hand's pointer. */
	public static final int TRIGGER = 1;

	/** A hand turned yaw degrees to the left, then pitch degrees up, from the next frame on. */
	public void aim(int hand, double yaw, double pitch) {
		double a = Math.toRadians(yaw) / 2, b = Math.toRadians(pitch) / 2;
		float[] q = runtime.hands;
		int i = hand * 9 + 5;
		q[i] = (float) (Math.cos(a) * Math.sin(b));
		q[i + 1] = (float) (Math.sin(a) * Math.cos(b));
		q[i + 2] = (float) (-Math.sin(a) * Math.sin(b));
		q[i + 3] = (float) (Math.cos(a) * Math.cos(b));
	}
}
