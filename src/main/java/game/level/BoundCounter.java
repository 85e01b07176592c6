/*
 * Counts increments against a ShapeTile and reports that tile's x and y as its own position, so
 * the counter always sits wherever its source tile sits.
 */
package game.level;

import game.node.NodeBase;
import game.render.Positioned;

public class BoundCounter extends NodeBase implements Positioned {

	public BoundCounter(ShapeTile source) {
		this.source = source;
	}

	public final int getCount() {
		return count;
	}

	public final ShapeTile getSource() {
		return source;
	}

	public void increment() {
		this.count++;
	}

	@Override
	public final int getY() {
		return source.getY();
	}

	@Override
	public final int getX() {
		return source.getX();
	}

	private int count;
	private final ShapeTile source;
}
