package com.app.engine.state;

/**
 * Identifies a scene by its type and its sub id within the type.
 */
public class SceneId {
	private final int typeId;
	private final int subId;

	public SceneId(int typeId, int subId) {
		this.typeId = typeId;
		this.subId = subId;
	}

	public final int getTypeId() {
		return typeId;
	}

	public final int getSubId() {
		return subId;
	}
}
