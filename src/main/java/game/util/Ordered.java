package game.util;

public interface Ordered
{
	/**
	 * @return the order of this object against the given one
	 */
	int compare(Object other);
}
