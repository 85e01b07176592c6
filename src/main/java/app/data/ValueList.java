package app.data;

import app.util.Itemset;

/**
 * A growable list of values, shared as a pool by the level readers.
 */
public class ValueList extends Itemset {
    public ValueList(int capacity, int increment) {
        super(capacity, increment);
    }
}
