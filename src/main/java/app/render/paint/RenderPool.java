package app.render.paint;

/**
 * Makes the paints a view keeps in its pool.
 */
public final class RenderPool {
	private RenderPool() {
	}

	public static PaintBase obtain(int kind, Object color) {
		final Paint paint = new Paint();
		paint.kind = kind;
		paint.color = color;
		return paint;
	}
}
