package com.lorletix.sdk.vrcubeworldsv;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

/**
 * Activity that runs on the native VR runtime: it hands the runtime its life cycle, its surface and
 * its key events. The runtime calls onProcess once per frame and onRender once per eye, and
 * onApplicationPause when the system menu pauses or resumes the app.
 */
public abstract class GLES3JNIActivity extends Activity implements SurfaceHolder.Callback
{
	// the runtime's handle for this activity; 0 before onCreate and after onDestroy
	private long mNativeHandle;
	private SurfaceHolder mSurfaceHolder;

	/**
	 * Creates the view whose surface the runtime renders into.
	 */
	protected SurfaceView createSurfaceView()
	{
		return new SurfaceView(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		SurfaceView view = createSurfaceView();
		setContentView(view);
		view.getHolder().addCallback(this);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		mNativeHandle = GLES3JNILib.onCreate(this);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		GLES3JNILib.onStart(mNativeHandle);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		GLES3JNILib.onResume(mNativeHandle);
	}

	@Override
	protected void onPause()
	{
		GLES3JNILib.onPause(mNativeHandle);
		super.onPause();
	}

	@Override
	protected void onStop()
	{
		GLES3JNILib.onStop(mNativeHandle);
		super.onStop();
	}

	@Override
	protected void onDestroy()
	{
		// the surface goes before the runtime instance that renders into it
		if (mSurfaceHolder != null)
		{
			GLES3JNILib.onSurfaceDestroyed(mNativeHandle);
			mSurfaceHolder = null;
		}
		GLES3JNILib.onDestroy(mNativeHandle);
		mNativeHandle = 0;
		super.onDestroy();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder)
	{
		if (mNativeHandle != 0)
		{
			GLES3JNILib.onSurfaceCreated(mNativeHandle, holder.getSurface());
			mSurfaceHolder = holder;
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
	{
		if (mNativeHandle != 0)
		{
			GLES3JNILib.onSurfaceChanged(mNativeHandle, holder.getSurface());
			mSurfaceHolder = holder;
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder)
	{
		if (mNativeHandle != 0)
		{
			GLES3JNILib.onSurfaceDestroyed(mNativeHandle);
			mSurfaceHolder = null;
		}
	}

	/**
	 * Key presses and releases go to the runtime; other key actions are handled as usual.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		int action = event.getAction();
		if (mNativeHandle == 0 || (action != KeyEvent.ACTION_DOWN && action != KeyEvent.ACTION_UP))
		{
			return super.dispatchKeyEvent(event);
		}
		GLES3JNILib.onKeyEvent(mNativeHandle, event.getKeyCode(), action);
		return true;
	}

	/**
	 * Called by the runtime for each frame with the eye buffer size, the controller buttons and
	 * hand values and the head pose; returns the button flags the runtime acts on.
	 */
	public int onProcess(double time, int width, int height, int[] buttons, float[] hands, float[] pose)
	{
		return 0;
	}

	/**
	 * Called by the runtime for each eye of a frame, the first eye with index 0.
	 */
	public void onRender(int eye)
	{
	}

	/**
	 * Called by the runtime when the system menu pauses or resumes the app.
	 */
	public void onApplicationPause(boolean paused)
	{
	}
}
