package app.scene2;

/**
 * How a container lays out: its index, direction (0 across, 1 down) and the gap between items.
 */
public class LayoutSpec {
	public final int index;
	public final int direction;
	public final float gap;

	public LayoutSpec(int index, int direction, float gap) {
		this.index = index;
		this.direction = direction;
		this.gap = gap;
	}
}
