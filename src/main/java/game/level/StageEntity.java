/*
 * Named entity that keeps a scene separate from its owner; applying it to a stage only passes the
 * list to the inherited addTo.
 */
package game.level;

import app.util.IntList;
import app.state.NamedEntity;
import app.state.Owner;

/**
 * Named entity bound to a scene.
 */
public abstract class StageEntity extends NamedEntity {
	private final MissionBase owner;
	/**
	 * Starts at -1, and nothing in this class changes it.
	 */
	public int order = -1;

	public StageEntity(Owner owner, String name, MissionBase scene) {
		super(owner, name);
		this.owner = scene;
	}

	public void applyTo(IntList data, Stage stage) {
		addTo(data);
	}
}
