package app.attribute;

import app.game.hud.ResourceTree;
import app.render.frame.Frame;
import app.scene.SceneBase;
import app.util.IntList;

/**
 * A scene actor: the resources named by names, looked up in one space of the event bus, for the
 * (type, param) keys it answers to. applyState loads the resources and hands each one to
 * buildShader, which makes the value kept for it; restoreState drops the values again.
 */
public class AttributeBase {
	private final IntList keys;
	private final int space;
	private final String[] names;
	private final Object[] values;

	public AttributeBase(int type, int param, int space, String name) {
		this(new int[] { type, param }, space, new String[] { name });
	}

	public AttributeBase(int[] keys, int space, String[] names) {
		this(new IntList(keys), space, names);
	}

	public AttributeBase(IntList keys, int space, String[] names) {
		this.keys = keys;
		this.space = space;
		this.names = names;
		this.values = new Object[names.length];
	}

	/** Adds one actor to the scene for each key, named by the name at the same index. */
	public static void register(SceneBase scene, int[] keys, int space, String[] names, IntList enabled) {
		for (int i = 0; i < names.length; i++) {
			AttributeBase actor = new AttributeBase(keys[2 * i], keys[2 * i + 1], space, names[i]);
			scene.addActor(actor);
			if (enabled != null)
				actor.applyState(scene.getCurrentEvent(), enabled);
		}
	}

	/** Whether the actor answers to type, and to param too when matchParam is set (-2 matches any). */
	public boolean contains(int type, int param, boolean matchParam) {
		return matchParam ? app.util.IntLists.matches(keys, type, param)
				: keys.indexOf(type, param, false) != -1;
	}

	/**
	 * Loads the values not loaded yet. With enabled keys given, only an actor holding one of them
	 * loads (-2 matches any); null enables every actor.
	 */
	public void applyState(ResourceTree e, IntList enabled) {
		if (enabled != null && !isEnabledBy(enabled))
			return;
		for (int i = 0; i < names.length; i++) {
			if (values[i] == null)
				values[i] = buildShader(e.get(e.find(names[i], space, 0)));
		}
	}

	private boolean isEnabledBy(IntList enabled) {
		for (int i = 0, n = keys.size(); i < n; i++) {
			if (app.util.IntLists.matches(enabled, keys.getFirst(i), keys.getSecond(i)))
				return true;
		}
		return false;
	}

	public void restoreState(ResourceTree e) {
		for (int i = 0; i < values.length; i++)
			values[i] = null;
	}

	/** The value kept for a loaded resource; here the resource itself. */
	protected Object buildShader(Object data) {
		return data;
	}

	public int getCount() {
		return names.length;
	}

	public Object getItem(int index) {
		return values[index];
	}

	public Object getValue() {
		return values[0];
	}

	public Frame getFrame(int index) {
		return (Frame) values[index];
	}

	public Object getImage() {
		return values[0];
	}
}
