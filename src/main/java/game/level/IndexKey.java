/*
 * Copyable, ordered key wrapping one int. Equality compares the int directly, while ordering is
 * delegated to the session factory's combine.
 */
package game.level;

public class IndexKey extends AbstractRecord
{
	private final int index;
	
	public IndexKey(int index) { this.index = index; }
	public IndexKey(IndexKey source) { super(source); this.index = source.index; }
	
	@Override
	public Object copy() 
	{
		return new IndexKey(this);
	}
	
	@Override
	public int compare(Object path)
	{
		// Any object that is not an IndexKey compares as -1.
		if(path instanceof IndexKey)
		{
			IndexKey other = (IndexKey)path;
			return compareIndex(other);
		}
		
		return -1;
	}
	
	public int compareIndex(IndexKey other)
	{
		// Returns whatever combine yields, so the result follows the factory's codes rather than a
		// signed comparison.
		return GameSession.getSessionFactory().combine(index, other.index);
	}
	
	public boolean sameIndex(IndexKey other) { return index == other.index; }

	@Override
	public boolean equals(Object other)
	{
		if(other instanceof IndexKey)
			return sameIndex((IndexKey)other);
		
		return false;
	}
}
