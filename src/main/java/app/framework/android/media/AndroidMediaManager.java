package app.framework.android.media;

import android.content.Context;

import app.engine.core.AppBase;
import com.app.engine.media.MediaManager;

/**
 * The media manager of an Android app: sounds and music are played with the app's context.
 */
public class AndroidMediaManager extends MediaManager {
	private final AppBase app;
	private final Context context;

	public AndroidMediaManager(AppBase app, Context context) {
		this.app = app;
		this.context = context;
	}

	public final Context getContext() {
		return context;
	}
}
