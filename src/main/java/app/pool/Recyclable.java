package app.pool;

// Abstract base class for objects that are pooled and recycled.
public abstract class Recyclable {
	public int poolIndex;
	public long timestamp;
	public boolean dirty;
	public Object owner;
	public int state;

	/**
	 * reset() runs here, so a subclass override runs before that subclass's field initializers.
	 */
	public Recyclable() {
		reset();
	}

	public void reset() {
		setOwner(null);
	}

	public void setOwner(Object owner) {
		// Any owner change, including reset(), marks the object dirty; ObjectPool.add() clears the
		// mark.
		dirty = true;
		this.owner = owner;
	}

	/**
	 * The handler that takes the object becomes its owner.
	 */
	public void consume(Object handler) {
		setOwner(handler);
	}
}
