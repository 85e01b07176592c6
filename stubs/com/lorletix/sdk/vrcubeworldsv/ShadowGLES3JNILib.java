package com.lorletix.sdk.vrcubeworldsv;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.Surface;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * Stand-in for the native VR runtime behind GLES3JNILib's native methods (a device, not rebuilt
 * here): a Robolectric shadow that keeps one runtime instance per activity, records its life cycle
 * and surface, and drives frames through the activity's own frame methods, onProcess once and
 * onRender once per eye. The head and both tracked controllers rest unless a caller moves them;
 * the back key is handed back to the activity as a back press, every other key is recorded.
 */
@Implements(GLES3JNILib.class)
public class ShadowGLES3JNILib {

	/** One runtime instance: the activity it runs and the input it reports each frame. */
	public static final class Runtime {
		public final GLES3JNIActivity activity;
		public boolean started, resumed;
		public Surface surface;
		/** 0..2 head position, 3..6 head rotation quaternion, 7..10 and 11..14 the eye rectangles, 15 the target. */
		public final float[] pose = new float[16];
		/** Button bits of the first and the second hand. */
		public final int[] buttons = new int[2];
		/** Per hand, at 0 and 9: two axes, the position, the rotation quaternion. */
		public final float[] hands = new float[18];
		public int width = 1024, height = 1024;
		public double time;
		public int lastKeyCode, lastKeyAction;

		Runtime(GLES3JNIActivity activity) {
			this.activity = activity;
			pose[6] = 1f;
			pose[9] = pose[10] = pose[13] = pose[14] = 1f;
			hands[8] = hands[17] = 1f;
		}

		/** Runs one frame of dt seconds; returns the flags onProcess answered. */
		public int frame(double dt) {
			time += dt;
			int result = activity.onProcess(time, width, height, buttons, hands, pose);
			activity.onRender(0);
			activity.onRender(1);
			return result;
		}

		public void setHeadRotation(float x, float y, float z, float w) {
			pose[3] = x; pose[4] = y; pose[5] = z; pose[6] = w;
		}
	}

	private static final Map<Long, Runtime> runtimes = new HashMap<>();
	private static long nextHandle = 1;

	@Resetter
	public static void reset() {
		runtimes.clear();
	}

	/** The runtime running the given activity, or null. */
	public static Runtime runtimeOf(Activity activity) {
		for (Runtime r : runtimes.values()) {
			if (r.activity == activity) return r;
		}
		return null;
	}

	@Implementation
	protected static long onCreate(Activity activity) {
		long handle = nextHandle++;
		runtimes.put(handle, new Runtime((GLES3JNIActivity) activity));
		return handle;
	}

	@Implementation
	protected static void onStart(long appPointer) {
		runtimes.get(appPointer).started = true;
	}

	@Implementation
	protected static void onResume(long appPointer) {
		runtimes.get(appPointer).resumed = true;
	}

	@Implementation
	protected static void onPause(long appPointer) {
		runtimes.get(appPointer).resumed = false;
	}

	@Implementation
	protected static void onStop(long appPointer) {
		runtimes.get(appPointer).started = false;
	}

	@Implementation
	protected static void onDestroy(long appPointer) {
		runtimes.remove(appPointer);
	}

	@Implementation
	protected static void onSurfaceCreated(long appPointer, Surface s) {
		runtimes.get(appPointer).surface = s;
	}

	@Implementation
	protected static void onSurfaceChanged(long appPointer, Surface s) {
		runtimes.get(appPointer).surface = s;
	}

	@Implementation
	protected static void onSurfaceDestroyed(long appPointer) {
		Runtime r = runtimes.get(appPointer);
		if (r != null) r.surface = null;
	}

	@Implementation
	protected static void onKeyEvent(long appPointer, int keyCode, int keyAction) {
		Runtime r = runtimes.get(appPointer);
		r.lastKeyCode = keyCode;
		r.lastKeyAction = keyAction;
		if (keyCode == KeyEvent.KEYCODE_BACK && keyAction == KeyEvent.ACTION_UP) {
			r.activity.onBackPressed();
		}
	}
}
