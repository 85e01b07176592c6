package game.scene.shape;

import app.render.geom.Bounds;
import game.render.RenderRegistry;
import property.bag.PropertyBag;

/**
 * Saved state of one shape node of a level: its position, kind, shape and bounds, flags, child
 * shapes and named properties.
 */
public class ShapeState extends PropertyBag
{
	private final RenderRegistry registry;
	private final int x, y, kind;
	private final ShapeInfo shape;
	private final Bounds bounds;
	private ShapeState[] shapes;
	private int flags;

	public ShapeState(RenderRegistry registry, int x, int y, int kind, ShapeInfo shape, Bounds bounds)
	{
		super(4);
		this.registry = registry;
		this.x = x;
		this.y = y;
		this.kind = kind;
		this.shape = shape;
		this.bounds = bounds;
	}

	public final void setShapes(ShapeState[] shapes) { this.shapes = shapes; }
	public final void setFlags(int flags) { this.flags = flags; }
}
