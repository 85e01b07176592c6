/*
 * Keeps a fixed ring of shots of one entity type, all obtained from the level host up front and
 * owned by this pool. fire launches the shot at nextIndex into the level's child 2 and moves on
 * around the ring. release takes a shot back out and lowers activeCount.
 */
package app.entity;

import app.render.math.Vector3;
import app.scene.LayoutNode;

public class ShotPool {
	public int typeId;
	public AbstractAttacker[] items;
	public int activeCount;
	private int nextIndex;
	protected LevelScene level;
	protected LayoutNode source;
	
	public ShotPool(LevelScene level, LayoutNode source, int entityType, int totalMax)
	{
		this.typeId = entityType;
		this.source = source;
		this.level = level;
		items = new AbstractAttacker[totalMax];
		for(int i = 0; i < items.length; ++i)
		{
			items[i] = (AbstractAttacker)level.getHost().obtain(entityType);
			items[i].setOwner(this);
		}
	}
	
	public void deactivateAll()
	{
		for(int i = 0; i < items.length; ++i)
		{
			AbstractAttacker shot = items[i];
			if(shot.getOwner() == null)
			{
				// shot no longer active, leave it alone
			}
			else
			{
				shot.setActive(false);
			}
		}
	}
	/**
	 * Fires only if the level's missile layer (child 2) takes the next slot; otherwise returns false
	 * and leaves nextIndex and activeCount unchanged.
	 */
	public final boolean fire(Vector3 position, Vector3 forward, float testDistance, float velocity, LayoutNode[] foes)
	{
		AbstractAttacker shot = items[nextIndex];
		if(level.getChildAt(2).appendChild(shot) != -1)
		{
			shot.launch(position, forward, testDistance, velocity, foes);
			// With three slots, firing from slot 2 wraps nextIndex back to 0.
			if(++nextIndex == items.length)
			{
				nextIndex = 0;
			}
			activeCount++;
			
			return true;
		}
		return false;
	}
	public boolean isReady()
	{
		// An empty pool is never ready; otherwise readiness is the next slot's cooldown state.
		if(items.length == 0)
		{
			return false;
		}
		return items[nextIndex].isCooldownOver();
	}
	public void destroyAll()
	{
		for(int i = 0; i < items.length; ++i)
		{
			items[i].dispose();
		}
	}
	public final LayoutNode getSource()
	{
		return source;
	}
	
	protected void release(AbstractAttacker shot)
	{
		// Removes the shot from the same child 2 that fire appends to.
		level.getChildAt(2).removeChild2(shot);
		activeCount--;
	}
}
