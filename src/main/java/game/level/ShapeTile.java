package game.level;

import game.control.Controller;
import game.map.GridItem;

public class ShapeTile extends GridItem
{
	public String kind = "STANDARD";
	private Controller renderer;
	
	/**
	 * ns becomes the namespace and id becomes attribute 1. The type code is 2.
	 */
	public ShapeTile(int layer, int colIndex, int ns, int id)
	{
		super(layer, colIndex);
		
		setNamespace(ns);
		setAttribute(1, id);
	}
	
	@Override
	protected int getTypeCode() { return 2; }
	
	public final Controller getRenderer() { return renderer; }

}
