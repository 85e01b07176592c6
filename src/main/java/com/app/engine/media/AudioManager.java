package com.app.engine.media;

/**
 * The audio of the app core, played through the platform's media manager once started.
 */
public class AudioManager {
	private final MediaManager media;
	private boolean started;

	public AudioManager(MediaManager media) {
		this.media = media;
	}

	public void start() {
		started = true;
	}

	public final boolean isStarted() {
		return started;
	}

	public final MediaManager getMediaManager() {
		return media;
	}
}
