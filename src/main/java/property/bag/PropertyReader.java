package property.bag;

/**
 * Extendable interface for object that can retrieve generic
 * values of unspecified type from an extendable collection.
 * 
 */
public interface PropertyReader {
    /**
     * Returns an Object associated with a key.
     * @param key the key of a generic property
     * @return null if the key does not exist, or an Object with no specified type.
     */
    public Object get(String key);
}
