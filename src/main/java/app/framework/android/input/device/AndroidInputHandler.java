/*
 * Turns Android touch, hover and key callbacks into queued input events through enqueueSimple and
 * enqueueButton, moving each event's uptime or sensor timestamp onto the wall clock of
 * currentTimeMillis. configureDefaults turns on the pointer device with up to ten pointers, then
 * calls addControllerSettings, which subclasses override to track controllers.
 */
package app.framework.android.input.device;

import android.app.Activity;
import android.hardware.SensorEvent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import app.engine.core.AppBase;
import app.input.sensor.SensorInput;
import app.touch.gesture.InputManager;
import app.touch.gesture.sample.SampleBuffer;
import property.bag.PropertyBag;

/**
 * Input from an Android activity: touch, keys and sensors are queued as input events, with times
 * on the wall clock. Touch actions: 16 down, 128 move, 32 up, 64 cancel.
 */
public abstract class AndroidInputHandler extends InputManager {
	private final Activity activity;

	protected AndroidInputHandler(AppBase app, Activity activity) {
		super(app, new Object());
		this.activity = activity;
	}

	@Override
	protected void configureDefaults(PropertyBag config) {
		super.configureDefaults(config);
		config.setBoolean("POINTER_DEVICE_ENABLED", true);
		config.setInt("NUM_POINTERS_MAX", 10);
		addControllerSettings(config);
	}

	/** Sets the number of tracked controllers; none by default. */
	protected void addControllerSettings(PropertyBag config) {
		config.setInt("NUM_TRACKED_CONTROLLERS", 0);
	}

	@Override
	protected SampleBuffer createListener() {
		return new SensorInput(this, activity);
	}

	/**
	 * Subtracts the event's age on the uptime clock from the wall time; with wall time 10000,
	 * uptime 5000 and an event at 4800, the result is 9800.
	 */
	private long toWallTime(long uptimeMillis) {
		return currentTimeMillis() - (SystemClock.uptimeMillis() - uptimeMillis);
	}

	public final long getEventTime(SensorEvent event) {
		// Sensor timestamps are in nanoseconds, so their age is divided by 1000000 to give
		// milliseconds before it is subtracted.
		return currentTimeMillis() - (SystemClock.elapsedRealtimeNanos() - event.timestamp) / 1000000L;
	}

	public void onTouch(MotionEvent me) {
		long time = toWallTime(me.getEventTime());
		int action = me.getActionMasked();
		int buttons = me.getButtonState();
		switch (action) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_POINTER_DOWN:
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP: {
				// Only the pointer at the action index changed, so only it is queued, with 4 as
				// the third argument going down and 2 lifting.
				int i = me.getActionIndex();
				boolean down = action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN;
				enqueueSimple(down ? 16 : 32, time, down ? 4 : 2, 0, me.getPointerId(i), me.getX(i), me.getY(i), buttons);
				break;
			}
			case MotionEvent.ACTION_MOVE:
				// A move can carry several pointers, so one move is queued for each, all at the
				// same time.
				for (int i = 0; i < me.getPointerCount(); ++i) {
					enqueueSimple(128, time, 4, 0, me.getPointerId(i), me.getX(i), me.getY(i), buttons);
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				// A cancel ends every pointer, so each is queued as cancelled.
				for (int i = 0; i < me.getPointerCount(); ++i) {
					enqueueSimple(64, time, 2, 0, me.getPointerId(i), me.getX(i), me.getY(i), buttons);
				}
				break;
		}
	}

	/** Hover moves are queued as moves of an inactive pointer; other generic motion is not handled. */
	public boolean onGenericMotion(MotionEvent me) {
		if (me.getActionMasked() != MotionEvent.ACTION_HOVER_MOVE) return false;
		enqueueSimple(128, toWallTime(me.getEventTime()), 0, 0, me.getPointerId(0), me.getX(), me.getY(), 0);
		return true;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Repeats from a held key are dropped, so one press gives one event.
		if (event.getRepeatCount() == 0) enqueueButton(1, toWallTime(event.getEventTime()), 0, 0, keyCode);
		return true;
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		enqueueButton(2, toWallTime(event.getEventTime()), 0, 0, keyCode);
		return true;
	}
}
