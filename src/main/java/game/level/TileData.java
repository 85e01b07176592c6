/*
 * Tile description made of a transform, a shape and a property reader. The copy constructor passes
 * the transform and shape through Copies.copyOf and Shape.copyOf, while the props reference is
 * shared with the source.
 */
package game.level;

import property.bag.PropertyReader;
import game.render.shape.Shape;
import app.render.transform.Transform;
import app.game.engine.action.Action;
import game.util.Copies;

/* describes a tile's transform, shape and properties */
public class TileData extends Action
{
	public Transform model;
	private Shape shape;
	private PropertyReader props;
	
	public TileData(Transform tile, Shape shape)
	{
		// props stays null here, so buildCell sets no input listener for tiles built this way.
		model = tile;
		this.shape = shape;
	}
	
	public TileData(TileData cellA)
	{
		super(cellA);
		props = cellA.props;
		model = (Transform)Copies.copyOf(cellA.model);
		shape = Shape.copyOf(cellA.shape);
	}

	@Override
	public Object copy()
	{
		return new TileData(this);
	}

	public final Shape getShape() { return shape; }
	public final PropertyReader getProps() { return props; }

}
