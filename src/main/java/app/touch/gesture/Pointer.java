/*
 * Tracks one touch slot on top of PointerTracker: its id (-1 when free), a tag, an active flag set
 * during dispatch and a consumed flag. InputManager claims slots with init and frees them with
 * reset. Coordinate conversion goes through the ScrollView picked by index from the views passed
 * to setTargets.
 */
package app.touch.gesture;

import app.render.geom.RenderSink;
import app.render.math.Vector3;
import app.scene3.ScrollView;
import app.text.Activatable;

public class Pointer extends PointerTracker implements Activatable {

	private int id;
	private int tag;
	private RenderSink[] touchTargets;
	private int index;
	private float radius;
	private ScrollView[] touchViews;
	boolean active;
	private boolean consumed;
	private final InputManager owner;
	
	public Pointer(InputManager pOwner) {
		owner = pOwner;
	}

	public final void transformRelative(float[] out) {
		transform(out, 1, 0);
	}

	public final void transformAbsolute(float[] out) {
		transform(out, 1, 1);
	}

	public void setId(int pId) {
		id = pId;
	}

	public void setRadius(float pRadius) {
		radius = pRadius;
	}

	public final void setTargets(RenderSink[] pTouchTargets, ScrollView[] pTouchViews) {
		touchTargets = pTouchTargets;
		touchViews = pTouchViews;
	}

	public final void setIndex(int pIndex) {
		index = pIndex;
	}

	@Override
	public final int getId() {
		return id;
	}

	/**
	 * Frees the slot; id -1 is what nextActivePointer skips and acquirePointer looks for.
	 */
	@Override
	void reset() {
		init(-1, 0);
	}

	public final int getTag() {
		return tag;
	}

	public final InputManager getOwner() {
		return owner;
	}

	public final void applyTouch(Vector3 out) {
		// Needs setTargets and setIndex first; the radius from setRadius is passed along.
		touchTargets[index].apply(out, radius);
	}

	/**
	 * Clears the tracker history with super.reset before the new id is set, so a reused slot
	 * starts clean.
	 */
	void init(int pId, int pTag) {
		super.reset();
		setId(pId);
		tag = pTag;
		active = false;
		consumed = false;
	}

	/**
	 * A consumed pointer was handled by one receiver; later receivers leave it alone until the
	 * slot is reused.
	 */
	public final boolean isConsumed() {
		return consumed;
	}

	public final void markConsumed() {
		consumed = true;
	}

	public final float getX() {
		return getCurrentX();
	}

	public final float getY() {
		return getCurrentY();
	}

	public final void readPosition(Vector3 out) {
		out.set(getCurrentX(), getCurrentY(), 0);
	}

	/**
	 * Maps the interleaved x,y pairs of points from screen to local coordinates.
	 */
	public final void transformPoints(float[] points) {
		transform(points, points.length / 2, 1);
	}

	/**
	 * Within slop when the largest travel on each axis is at most the owner's scale value and the
	 * elapsed time is at most getMaxPointers. Example: with scale 160, travel of 100 by 30 at
	 * elapsed 200 qualifies.
	 */
	public boolean isInside() {
		float deltaX = getMaxDelta(0);
		float deltaY = getMaxDelta(1);
		float scale = owner.getScaleValue();
		return deltaX<=scale && deltaY<=scale && getElapsedTime()<=owner.getMaxPointers();
	}
	
	public final boolean isValid() {
		return true;
	}

	public final boolean isActive() {
		return active;
	}

	/**
	 * Converts count x,y pairs in place through the selected view: mode 1 maps to local
	 * coordinates, any other mode to screen coordinates. transformRelative and transformAbsolute
	 * convert only the first pair.
	 */
	public void transform(float[] out, int count, int mode) {
		int point = 0;
		
		int axisIndex = 0;
		while(point<count) {
			if(mode==1) {
				out[axisIndex] = touchViews[index].toLocalX(out[axisIndex]);
				out[(axisIndex+1)] = touchViews[index].toLocalY(out[(axisIndex+1)]);
			}else {
				out[axisIndex] = touchViews[index].toScreenX(out[axisIndex]);
				out[(axisIndex+1)] = touchViews[index].toScreenY(out[(axisIndex+1)]);
			}
			++point;
			axisIndex += 2;
		}
	}
}
