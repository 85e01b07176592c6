package app.sort;

/**
 * Told by a sort each time two positions exchange, so that parallel data can follow.
 */
public interface Swapper {
    void swap(int index1, int index2);
}
