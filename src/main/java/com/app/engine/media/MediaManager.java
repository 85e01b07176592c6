package com.app.engine.media;

import app.style.StyleSheet;
import app.style.StyleSource;
import property.bag.PropertyBag;

/**
 * The platform's media: the style sheet that scenes take their layer styles from, the volumes of
 * the sound (0) and music (1) channels, and the media clock. The clock runs from start until
 * release while not paused; reset and clear set it back to zero.
 */
public class MediaManager extends StyleSheet {
	private final StyleSource source = new StyleSource();
	private final PropertyBag capabilities = new PropertyBag(4);
	protected final float[] volumes = { 1f, 1f };
	private boolean started;
	private boolean paused;
	private int elapsed;

	public MediaManager() {
		capabilities.setBoolean("supportAudio", true);
	}

	public PropertyBag getCapabilities() {
		return capabilities;
	}

	/** The listener that the app's event bus hands media events to: the manager itself. */
	public Object getEventHandler() {
		return this;
	}

	public final StyleSource getSource() {
		return source;
	}

	/** Volumes are clamped to 0..1. */
	public void setVolume(int channel, float volume) {
		volumes[channel] = Math.max(0f, Math.min(1f, volume));
	}

	public final float getVolume(int channel) {
		return volumes[channel];
	}

	public void start() {
		started = true;
		paused = false;
	}

	public void pause() {
		paused = true;
	}

	public void resume() {
		paused = false;
	}

	public void onTick(int frameMs) {
		if (started && !paused)
			elapsed += frameMs;
	}

	public void clear() {
		elapsed = 0;
	}

	public void reset() {
		clear();
		paused = false;
	}

	public void release() {
		started = false;
	}

	public void dispose() {
		release();
		clear();
	}

	/** The milliseconds the clock has run since the last reset. */
	public int getCount() {
		return elapsed;
	}

	/** True while the media is not started. */
	public boolean isEmpty() {
		return !started;
	}
}
