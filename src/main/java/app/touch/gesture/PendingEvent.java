/*
 * Pooled pointer event carrying a position, the pointer id in type, a button, a code and a copied
 * touch target. Dispatch records the Pointer it was bound to.
 */
package app.touch.gesture;

import app.render.geom.RenderSink;

public class PendingEvent extends InputEvent {

	RenderSink targetTransform;
	int type;
	float x;
	float y;
	Pointer pointer;
	int button;
	int code;

	
	public PendingEvent(InputManager pManager) {
		super(pManager);
		targetTransform = new RenderSink();
	}

	public final void copyTransformTo(RenderSink out) {
		out.setFrom(targetTransform);
	}
	
	public final Pointer getPointer() {
		return pointer;
	}
	
	public final int getCode() {
		return code;
	}
}
