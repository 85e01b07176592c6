package game.store;

/**
 * Group of store entries.
 */
public interface StoreGroup
{
}
