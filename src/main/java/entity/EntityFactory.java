package entity;

/**
 * Makes entities by type id and variant.
 */
public interface EntityFactory {
	Object create(int type, int variant);
}
