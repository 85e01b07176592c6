package app.entity2;

import app.lib.engine.base.FloatCompare;

public class FloatKeySorter extends EntitySorter {
	private boolean ascending;

	private float[] keys;

	/**
	 * Must be set before sorting, with keys parallel to the entities, because swaps change both
	 * arrays in place.
	 */
	public void setKeys(float[] keys, boolean ascending) {
		this.keys = keys;
		this.ascending = ascending;
	}

	@Override
	public int compare(int i, int j) {
		// Descending order swaps the arguments instead of negating the result.
		return ascending ? FloatCompare.compare(keys[i], keys[j]) : FloatCompare.compare(keys[j], keys[i]);
	}

	@Override
	public void swap(int i, int j) {
		// keys runs parallel to entities, and swapping both keeps each key with its entity.
		super.swap(i, j);
		float tmp = keys[i];
		keys[i] = keys[j];
		keys[j] = tmp;
	}
}
