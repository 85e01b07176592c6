package app.billing;

import app.game.hud.ResourceTree;
import property.bag.PropertyBag;

/**
 * Stand-in for the analytics tracking service, which is not rebuilt here. It sends nothing and
 * reports itself disabled; it only keeps its bag of counters, with the run number and the times of
 * the first and the latest start, and counts the events it is given.
 */
public class Billing {
	private final PropertyBag bag = new PropertyBag(8);
	private final PropertyBag store = new PropertyBag(8);
	private boolean inSession;

	public Billing(ResourceTree events) {
		bag.setLong("AppStartTimeFirst", System.currentTimeMillis());
	}

	public final PropertyBag getBag() {
		return bag;
	}

	public final PropertyBag getStore() {
		return store;
	}

	public boolean isEnabled() {
		return false;
	}

	public void setAppInfo(String name, String version) {
		store.setString("AppName", name);
		store.setString("AppVersion", version);
	}

	public void startSession() {
		inSession = true;
		bag.setInt("AppRunNumber", bag.getIntOr("AppRunNumber", 0) + 1);
		bag.setLong("AppStartTimeLast", System.currentTimeMillis());
	}

	/**
	 * AppBase.suspend calls this when the activity starts, and resumeSession when it stops: the
	 * session runs between the two.
	 */
	public void pauseSession() {
		inSession = true;
	}

	public void resumeSession() {
		inSession = false;
	}

	public void track(String event) {
		if (inSession)
			store.setInt(event, store.getIntOr(event, 0) + 1);
	}

	public void log(String category, String action, String label, int value) {
		track(category + "/" + action + "/" + label);
	}

	public void dispose() {
		inSession = false;
	}
}
