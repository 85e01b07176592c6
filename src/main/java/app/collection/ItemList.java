package app.collection;

/**
 * A list whose element count can be read; Itemset is one.
 */
public interface ItemList {
    int size();
}
