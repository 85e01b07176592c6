/*
 * A pooled record of one sample: a pointer id and its coordinate values.
 */
package app.touch.gesture.sample;

import app.pool.Recyclable;

public class PointerSample extends Recyclable {

	public int pointerId;
	public float[] coords;
	
	
}
