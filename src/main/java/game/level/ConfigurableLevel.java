/*
 * Level variant that adds tile layer and shape names to the name table and sets two
 * shape-qualifier properties to null, on top of the GameLevel setup. Each lifecycle override runs
 * the GameLevel step first and then checks the two pending controller fields, which are read
 * through final getters. createTileData inspects the registry entry at the cell before falling
 * back to the inherited TileData.
 */
package game.level;

import game.control.entity.EntityController;
import app.engine.core.LevelController;
import app.util.IntList;
import game.map.NameTable;
import property.bag.PropertyBag;
import app.game.hud.ResourceTree;
import app.engine.core.AppBase;
import app.scroll.RenderView;

public abstract class ConfigurableLevel extends GameLevel
{
	private LevelController pendingA;
	private EntityController pendingB;
	
	@Override
	public void destroy()
	{
		super.destroy();
		
		if(pendingA != null)
			throw null;
		
		if(pendingB != null)
			throw null;
	}
	
	@Override
	public void attach(ResourceTree store)
	{
		super.attach(store);
		
		RenderableNode level = (RenderableNode)getCurrentLevel();
		
		if (getPendingA() != null) 
			throw null;
		
		if (getPendingB() != null) 
			throw null;
		
	}
	
	@Override
	public void detach(ResourceTree store, IntList list)
	{
		super.detach(store, list);
		
		RenderableNode level = (RenderableNode)getCurrentLevel();
		
		if(getPendingA() != null) 
			throw null;
		
		if(getPendingB() != null) 
			throw null;
	}
	
	@Override
	public TileData createTileData(int layerIndex, int groundIndex)
	{
		// The registry entry is cast to ShapeTile, so any other type stored at this cell raises
		// ClassCastException; getEntityAt tests with instanceof instead.
		ShapeTile obj = (ShapeTile)getEntityRegistry().get(layerIndex, groundIndex);
		
		if(obj != null)
		{
			if(obj.getRenderer() != null)
				throw null;
		}
		
		return super.createTileData(layerIndex, groundIndex);
	}
	
	public final LevelController getPendingA()
	{
		return pendingA;
	}
	
	public final EntityController getPendingB()
	{
		return pendingB;
	}
	
	@Override
	protected void registerNames(NameTable buffer)
	{
		super.registerNames(buffer);
		// The layer names are registered under code 2008, and the shape list goes under sub-index
		// 0 of that same code, after the GameLevel marker names.
		buffer.setNames(2008, TileConstants.layerNames);
		buffer.setSubNames(2008, 0, TileConstants.shapeNames);
	}
	
	@Override
	protected void initProperties(PropertyBag properties)
	{
		// The inherited properties are set first, so these two keys end up null even if a
		// superclass gave them values.
		super.initProperties(properties);
		
		properties.set("GROUND_SHAPE_QUALIFIERS", null);
		properties.set("SKY_SHAPE_QUALIFIERS", null);
	}
	
	protected ConfigurableLevel(AppBase appContext, RenderView view)
	{
		super(appContext, view);
	}
}
