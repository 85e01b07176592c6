/*
 * Store under the single key "gm" that converts between GameSession objects and save bytes,
 * getting its sessions from the given SessionFactory. Encoding writes a session's bytes. Decoding
 * builds a session, or revises the one the handle already holds. A category 3 merge applies the
 * second byte version onto the first and returns the result as bytes.
 */
package game.level;

import game.store.DataStore;
import app.game.hud.ResourceTree;
import game.store.StoreHandle;
import game.store.StorePath;
import game.store.ValuePair;

public class LevelDataStore extends DataStore
{
	private static final String[] keys = { "gm" };
	
	private final SessionFactory store;

	public LevelDataStore(ResourceTree store, SessionFactory instance)
	{
		super(store, keys, 3);
		
		this.store = instance;
	}
	
	private GameSession createEntry(byte[] data, int size)
	{
		GameSession result = store.createSession(size);
		
		// Verification runs only when bytes are given; null data yields a fresh session.
		if(data != null)
			result.verifySave(data);
		
		return result;
	}

	@Override
	protected Object encode(int category, Object bytes)
	{
		return ((GameSession)bytes).loadSaveBytes();
	}
	
	@Override
	public final void merge(StoreHandle handle, int category, Object ranges)
	{
		if(category != 3)
			super.merge(handle, category, ranges);
		else
		{
			ValuePair pair = (ValuePair)ranges;
			// Both sides are created with size 0, and the second revision is applied onto the
			// first.
			GameSession entry = createEntry((byte[])pair.first(), 0);
			entry.applyRevision(createEntry((byte[])pair.second(), 0));
			pair.setResult(entry.loadSaveBytes());	
		}
	}
	
	@Override
	protected Object decode(Object bytes, StoreHandle handle) 
	{
		// Null bytes decode to null and do not touch the handle.
		if(bytes == null) return null;
		
		byte[] bytes0 = (byte[])bytes;
		
		// Locking the handle keeps the read of its current value and the in-place revision
		// together for that handle.
		synchronized(handle)
		{
			return loadOrCreate(StorePath.Names.nameOf(handle.getPath()), 17, bytes0, handle.getValue(), 0);
		}
	}
	
	/**
	 * An existing dest is updated in place with a session decoded from bytes for resId.
	 */
	protected Object loadOrCreate(String group, int category, byte[] bytes, Object dest, int resId)
	{
		GameSession entry = (GameSession)dest;
		
		if(entry == null)
			entry = createEntry(bytes, resId);
		else
			entry.applyRevision(createEntry(bytes, resId));
		
		return entry;
	}
	
	@Override
	public boolean accepts(int category) { return category == 17; }
}
