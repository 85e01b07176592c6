package entity;

/**
 * Hands out the entity for a type id; a model loader asks it for each object it reads.
 */
public interface EntityCache {
	Object getEntity(int type);
}
