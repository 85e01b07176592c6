package app.util;

/**
 * A collection whose element count can be read; Itemset is one.
 */
public interface ItemCollection {
    int size();
}
