package app.android;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;

import app.engine.core.AppBase;
import app.engine.core.Platform;
import app.engine.framework.events.InputRouter;
import app.engine.framework.logging.LogSink;
import app.engine.framework.render.ScrollLayer;
import app.engine.framework.scenes.SceneSystem;
import app.engine.framework.util.LaunchInfo;
import app.framework.android.input.device.AndroidInputHandler;
import app.framework.core.events.KeyEventQueue;
import app.game.hud.ResourceTree;
import app.text.layout.FontManager;
import app.util.Resources;
import app.view.text.TypefaceFactory;
import com.app.engine.data.IoUtil;
import com.google.android.gms.common.i.a_2;

/**
 * The app on Android: the platform is the activity it runs in. Files are stored in the
 * activity's files directory, config values come from the manifest's meta-data and launch
 * options from the starting intent's extras.
 */
public abstract class AndroidAppSystem extends AppBase
{
	private boolean stopped;

	public AndroidAppSystem(Platform platform)
	{
		super(platform);
	}

	/**
	 * Usable from the factory methods the base constructor calls.
	 */
	public final Activity getActivity()
	{
		return (Activity) getPlatform();
	}

	/**
	 * The Android API level.
	 */
	@Override
	public int getPlatformCode()
	{
		return Build.VERSION.SDK_INT;
	}

	@Override
	public String findConfigString(String key)
	{
		Activity activity = getActivity();
		try
		{
			ApplicationInfo info = new a_2(activity).a(activity.getPackageName(), PackageManager.GET_META_DATA);
			return info.metaData != null ? info.metaData.getString(key) : null;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			return null;
		}
	}

	/**
	 * "exit" finishes the activity and a web address is opened in a browser; other commands are
	 * not handled.
	 */
	@Override
	public boolean handleCommand(String command)
	{
		if (command.equals("exit"))
		{
			getActivity().finish();
			return true;
		}
		if (command.startsWith("http://") || command.startsWith("https://"))
		{
			getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(command)));
			return true;
		}
		return false;
	}

	@Override
	public FontManager createViewport(AppBase app, int gfxMode)
	{
		return new TypefaceFactory(app, gfxMode, getActivity());
	}

	@Override
	protected LogSink createLogSink()
	{
		return new LogSink();
	}

	/**
	 * The extras of the starting intent, or null when it has none.
	 */
	@Override
	public LaunchInfo createLaunchInfo()
	{
		Bundle extras = getActivity().getIntent().getExtras();
		if (extras == null) return null;
		LaunchInfo info = new LaunchInfo();
		for (String key : extras.keySet())
		{
			Object value = extras.get(key);
			if (value != null) info.set(key, value);
		}
		return info;
	}

	@Override
	protected void sleepFrame(int duration)
	{
		SystemClock.sleep(duration);
	}

	@Override
	public Resources createResources()
	{
		IoUtil.setRoot(getActivity().getFilesDir());
		return new AssetResources(getActivity().getAssets());
	}

	@Override
	public ResourceTree createEventBus()
	{
		// The bus reads the app's assets through the activity.
		KeyEventQueue bus = new KeyEventQueue();
		bus.setContext(getActivity());
		return bus;
	}

	/** The app's strings are the activity's resources. */
	@Override
	protected android.content.res.Resources getStringResources()
	{
		return getActivity().getResources();
	}

	@Override
	public InputRouter createInputRouter()
	{
		return new InputRouter(getStage());
	}

	@Override
	public SceneSystem createSceneSystem(AppBase app)
	{
		return new SceneSystem();
	}

	/**
	 * Starts the app and shows its core at once: the display flushes the core's target (the
	 * renderer) on every pause, that is once per frame, and it draws nothing until the core has a
	 * scene. runLoadingLoop is not used here, as it would wait for frames that only run after
	 * the activity is created.
	 */
	@Override
	public void start2()
	{
		super.start2();
		getDisplay().attachCore(getCore());
		ScrollLayer layer = new ScrollLayer();
		layer.setTarget(getCore().takeTarget());
		getDisplay().setScrollLayer(layer);
	}

	/**
	 * Destroys the app if it was started.
	 */
	public void checkStart()
	{
		if (hasFlag(1)) dispose();
	}

	/**
	 * No subsystem of this app starts activities for a result.
	 */
	public void dispatchActivityResult(int requestCode, int resultCode, Intent intent)
	{
	}

	/**
	 * No subsystem of this app asks for permissions.
	 */
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
	}

	/**
	 * The back key is pressed and released on the stage.
	 */
	public void handleBackPressed()
	{
		AndroidInputHandler input = (AndroidInputHandler) getStage();
		input.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		input.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	public void onSizeChanged(int width, int height)
	{
		onResize(width, height);
	}

	/**
	 * While the window has focus, the system bars are hidden.
	 */
	public void setFullscreen(boolean fullscreen)
	{
		if (fullscreen)
		{
			getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		}
	}

	public void setStopped()
	{
		stopped = true;
	}

	public final boolean isStopped()
	{
		return stopped;
	}

	/** The view may still report after the app is disposed (its window goes): then there is no display. */
	@Override
	public void onShown()
	{
		if (getDisplay() != null) getDisplay().setDimmed(false);
	}

	@Override
	public void onHidden()
	{
		if (getDisplay() != null) getDisplay().setDimmed(true);
	}

	/**
	 * The app's assets, held until the app is disposed.
	 */
	private static final class AssetResources extends Resources
	{
		private AssetManager assets;

		AssetResources(AssetManager assets)
		{
			this.assets = assets;
		}

		@Override
		public void dispose()
		{
			assets = null;
		}
	}
}
