package game.level;

/**
 * Merges two int values into one
 * 
 */
public abstract class Combiner {
	public abstract int combine(int cur, int num);
}
