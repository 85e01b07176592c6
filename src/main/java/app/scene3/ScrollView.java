package app.scene3;

import app.scene.LayoutNode;
import app.scene.SceneBase;
import app.scroll.Primitive;

/**
 * A layout node showing its content scrolled by an offset. Local coordinates are screen
 * coordinates plus the offset.
 */
public class ScrollView extends LayoutNode {
	private final Primitive primitive;
	private float offsetX;
	private float offsetY;

	public ScrollView(SceneBase host, int dsc, Primitive primitive) {
		super(host, dsc);
		this.primitive = primitive;
	}

	public final Primitive getPrimitive() {
		return primitive;
	}

	public void scrollTo(float x, float y) {
		offsetX = x;
		offsetY = y;
	}

	public final float toLocalX(float x) {
		return x + offsetX;
	}

	public final float toLocalY(float y) {
		return y + offsetY;
	}

	public final float toScreenX(float x) {
		return x - offsetX;
	}

	public final float toScreenY(float y) {
		return y - offsetY;
	}
}
