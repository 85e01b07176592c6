/*
 * Records one gesture's pointer samples (event type, time and position) in parallel arrays whose
 * slots are handed out by an IndexRing. From these samples it derives motion relative to the start
 * point, positions by ring order and a velocity. addEvent is the only writer: a type-16 event
 * restarts the gesture, other types extend it, and each call stores its sample in a ring slot that
 * becomes the head. The dirty flag links writing and reading, so getVelocity recomputes only after
 * new events or a reset.
 */
package app.touch.gesture;

import app.collection.IndexRing;
import app.render.ColorUtil;

public class PointerTracker {

	private boolean dirty;
	private long startTime;
	/**
	 * Hands out slot indices into ids, times and points; its capacity has to match those arrays,
	 * which is why growth resizes the arrays and the ring together.
	 */
	private IndexRing ring;
	
	private int pointerMask;
	private float startX;
	private float startY;
	private float maxDeltaX;
	private float maxDeltaY;
	private boolean ended;
	private boolean pinned;
	/**
	 * ids holds each sample's event type, and points stores x at 2*slot and y at 2*slot+1.
	 */
	private int[] ids;
	private long[] times;
	private float[] points;
	private int head;
	/**
     * X velocity, in units per second.
     */
    private float velocityX;

    /**
     * Y velocity, in units per second.
     */
    private float velocityY;
	public PointerTracker() {
		allocate(256);
    	ring = new IndexRing(ids.length);
    	ring.setGrowable(true);
		dirty = true;
	}

	private void allocate(int k) {
		ids = new int[k];
		times = new long[k];
		points = new float[k*2];
	}

	public void addEvent(int eventType, float x, float y, long timestamp,
			int pointerMask) {
		// Type 16 starts a new run: the ring is cleared and deltas are measured from this point,
		// but startTime is kept while any pointer bit from an earlier start is still set.
		if(eventType == 16) {
			
			startX = x;
			startY = y;
			maxDeltaX = 0;
			maxDeltaY = 0;
			ended = false;
			
			ring.clear();
			
			if(this.pointerMask == 0) {
				startTime = timestamp;
			}
			this.pointerMask |= pointerMask;
		
		} else {
			// Type 32 removes its pointer bits; every non-start type updates the largest distance
			// from the start point on each axis.
			if(eventType == 32) {
				this.pointerMask &= ~pointerMask;
			}
			float dx = Math.abs(x-startX);
			float dy = Math.abs(y-startY);
			if(dx > maxDeltaX) maxDeltaX = dx;
			if(dy > maxDeltaY) maxDeltaY = dy;
		}
		int index = ring.acquire();
		if(index == -1) {
			// buffer full: grow it up to 1024 entries, then stop growing
			int size = ring.capacity();
			// Capacity doubles from 256 to 512 to 1024; at 1024 growth is switched off before
			// acquire is retried.
			if(size == 1024) {
				ring.setGrowable(false);
			} else {
				int size2 = ColorUtil.clamp(size*2, 0, 1024);
				int[] oldIds = ids;
				long[] oldTimes = times;
				float[] oldPoints = points;
				allocate(size2);
				// Old contents go to the front of the larger arrays, so existing slot indices stay
				// valid.
				System.arraycopy(oldIds, 0, ids, 0, oldIds.length);
				System.arraycopy(oldTimes, 0, times, 0, oldTimes.length);
				System.arraycopy(oldPoints, 0, points, 0, oldPoints.length);
				ring.resize(size2, size);
				
				
			}
			
			
			index = ring.acquire();
		}
		ids[index] = eventType;
		times[index] = timestamp;
		points[index<<1] = x;
		points[(index<<1)+1] = y;
		head = index;
		
		
		dirty = true;
	}

	/**
     * Computes the average velocity of the tracked item from the
     * most recent movements.
     */
    protected void computeVelocity() {
        // Only the first three ring entries, which make two intervals, are used; with fewer than
        // two entries the loop does nothing and both velocities come out as zero. Example: x of
        // 30, 20, 0 at times 20, 10, 0 gives 30 over 20, so 1500 units per second.
        int count = ring.size();
        if (count >= 3) {
            count = 3;
        }
        float vx = 0;
        float vy = 0;
        float timeTotal = 0;

        for (int i = 0; i < count - 1; i++) {
            int indexA = ring.get(i);
            int indexB = ring.get(i + 1);

            vx += points[indexA<<1] - points[indexB<<1];
            vy += points[(indexA<<1)+1] - points[(indexB<<1)+1];
            // Each time difference is truncated to int before it is added as a float.
            timeTotal += (float) (int) (times[indexA] - times[indexB]);
        }
        // A zero total, from equal timestamps or too few samples, is replaced by 50 so the
        // division stays finite.
        if (timeTotal == 0) timeTotal = 50; // just in case
        velocityX = vx * 1000 / timeTotal;
        velocityY = vy * 1000 / timeTotal;
        
        dirty = false;
    }

    /**
     * Returns the velocity of the tracked item in the specified direction.
     * The direction is 0 for horizontal, any other value for vertical.
     *
     * @param direction the direction, 0 for horizontal
     */
    public float getVelocity(int direction) {
        if (dirty) computeVelocity();
        return direction == 0 ? velocityX : velocityY;
    }

	public final boolean isEnded() {
		return ended;
	}

	/**
	 * Clears samples, pointer bits and flags, but the start point and maximum deltas stay until
	 * the next type-16 event.
	 */
	void reset() {
		ring.clear();
		startTime = 0;
		pointerMask = 0;
		dirty = true;
		ended = false;
		pinned = false;
	}

	public final int getCurrentId() {
		return ids[head];
	}
	public final float getCurrentX() {
		return points[head<<1];
	}
	public final float getCurrentY() {
		return points[(head<<1)+1];
	}
	public final float getXAt(int i) {
		
		// When the ring reports -1 for this position, the latest sample is used instead.
		int index = ring.get(i);
		if(index == -1) {
			index = head;
		}
		return points[index<<1];
	}
	public final float getYAt(int i) {
		int index = ring.get(i);
		if(index == -1) {
			index = head;
		}
		return points[(index<<1)+1];
	}
	public final long getCurrentTime() {
		return times[head];
	}
	public final int getElapsedTime() {
		// Time since the start of the current pointer run, narrowed to int.
		return (int) (times[head]-startTime);
	}
	public final boolean isPinned() {
		return pinned;
	}

	public void end() {
		ended = true;
	}

	public final boolean copyDelta(float[] out) {
		// Needs at least two ring entries; out receives the first entry minus the second on each
		// axis.
		if(ring.size() < 2) {
			return false;
		}
		int i1 = ring.get(0);
		int i2 = ring.get(1);
		out[0] = points[i1<<1]-points[i2<<1];
		out[1] = points[(i1<<1)+1]-points[(i2<<1)+1];
		return true;
		
	}
	public float getMaxDelta(int axis) {
		if(axis==0) return maxDeltaX;
		return maxDeltaY;
	}

}
