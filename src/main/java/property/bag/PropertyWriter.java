package property.bag;

/**
 * Extendable interface for object that can store generic
 * values of unspecified type in an extendable collection.
 * 
 */
public interface PropertyWriter extends PropertyReader {
    /**
     * Attaches a property to an existing entity.
     * @param key the key of a generic property
     * @param value the new value
     */
    public void put(String key, Object value);
}
