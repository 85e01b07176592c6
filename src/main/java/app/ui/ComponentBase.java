package app.ui;

import java.util.Enumeration;

import app.flags.FlagHolder;
import app.text.Activatable;

/**
 * Base of engine components: flag bits and a life cycle of start, a tick per frame and dispose.
 */
public abstract class ComponentBase extends FlagHolder {

	public final void enableFlag(int flag) {
		setFlag(flag);
	}

	public final void setFlag(int flag, boolean on) {
		if (on) setFlag(flag);
		else clearFlag(flag);
	}

	public void start() {
		init();
	}

	protected abstract void init();

	/** Runs once per frame. */
	public void onTick(int frameMs) {
		processInputEvents(frameMs);
	}

	public abstract void processInputEvents(int frameMs);

	/** The pointers in use, as Activatables whose id is the pointer id. */
	public abstract Enumeration getPointers();

	public final boolean isPointerDown(int id) {
		for (Enumeration e = getPointers(); e.hasMoreElements();) {
			if (((Activatable)e.nextElement()).getId() == id) return true;
		}
		return false;
	}

	public abstract void dispose();
}
