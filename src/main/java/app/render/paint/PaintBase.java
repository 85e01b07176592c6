package app.render.paint;

/**
 * State shared by every paint: the kind it was made for and its colour.
 */
public class PaintBase {
	protected int kind;
	protected Object color;
}
