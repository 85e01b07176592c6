/*
 * ObjectPool.drain calls onRelease with each object it removes, before resetting that object.
 */
package app.pool;

public interface ReleaseListener {
	public void onRelease(Recyclable r);
}
