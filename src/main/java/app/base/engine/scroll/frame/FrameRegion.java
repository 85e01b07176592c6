package app.base.engine.scroll.frame;

/**
 * A rectangle of an image cut into a grid of equal cells, read row by row.
 */
public class FrameRegion {
	public final float x, y;
	public final int cellWidth, cellHeight;
	public final int columns, rows;
	public final int flags;

	public FrameRegion(float x, float y, int cellWidth, int cellHeight, int columns, int rows, int flags) {
		this.x = x;
		this.y = y;
		this.cellWidth = cellWidth;
		this.cellHeight = cellHeight;
		this.columns = columns;
		this.rows = rows;
		this.flags = flags;
	}

	/**
	 * The same grid and origin as base, as one cell of the given size.
	 */
	public FrameRegion(FrameRegion base, int width, int height) {
		this(base.x, base.y, width, height, 1, 1, base.flags);
	}
}
