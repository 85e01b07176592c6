/*
 * Grid item for a map tile, with a kind string that defaults to "STANDARD" and a controller read
 * through getRenderer. The constructor sets the namespace and stores id as attribute 1. The type
 * code is 2.
 */
package game.level;

import game.control.Controller;
import game.map.GridItem;
import app.tiles.TileBase;

public class ShapeTile extends GridItem implements TileBase
{
	public String kind = "STANDARD";
	private Controller renderer;
	
	public ShapeTile(int layer, int colIndex, int ns, int id)
	{
		super(layer, colIndex);
		
		setNamespace(ns);
		setAttribute(1, id);
	}
	
	@Override
	protected int getTypeCode() { return 2; }
	
	public final Controller getRenderer() { return renderer; }

	/** An attribute bit is one of the flags of attribute 0. */
	public boolean hasAttribute(int attribute) { return testFlag(attribute); }

}
