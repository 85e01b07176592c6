package app.render.frame;

import app.entity2.EntityBase;
import app.scroll.Primitive;
import com.game.engine.view.shape.FrameElement;

/**
 * A rectangle outline drawn with a line of the given width, in the node's own bounds. AppNode
 * builds it for op code 111.
 */
public class RectShape extends Primitive implements FrameElement {
	private float lineWidth = 1.0F;

	protected RectShape(RectShape other) {
		super(other);
		lineWidth = other.lineWidth;
	}

	public RectShape(EntityBase owner, int id, int features, int stateFlags) {
		super(owner, id, features, stateFlags);
	}

	public void setLineWidth(float width) {
		lineWidth = width;
	}

	public final float getLineWidth() {
		return lineWidth;
	}

	@Override
	public Object copy() {
		return new RectShape(this);
	}
}
