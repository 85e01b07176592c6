package entity;

/**
 * One slot of a cache; the loader stores what it last created in it.
 */
public class CacheEntry {
	private Object value;

	public void setValue(Object value) {
		this.value = value;
	}
}
