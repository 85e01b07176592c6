package base.app.engine.collection;

/**
 * Makes the backing arrays of an <code>Itemset</code>, so that the list's array has the element
 * type of the pool.
 */
public interface Pool {
    /**
     * @param n the length of the new array.
     * @return a new array of length n.
     */
    Object[] newArray(int n);
}
