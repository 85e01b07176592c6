/*
 * Index-based Sortable over a LabeledEntity array supplied through setEntities. Subclasses define
 * compare, and swap exchanges entries of that array in place.
 */
package app.entity2;

import app.lib.engine.sort.Sortable;

public abstract class EntitySorter implements Sortable {
	protected LabeledEntity[] entities;

	@Override
	public void swap(int i, int j) {
		LabeledEntity tmp = entities[i];
		entities[i] = entities[j];
		entities[j] = tmp;
	}

	public void setEntities(LabeledEntity[] entities) {
		this.entities = entities;
	}
}
