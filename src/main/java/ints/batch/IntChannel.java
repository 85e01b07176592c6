package ints.batch;

/**
 * An object holding a single integer value that can be set and read.
 */
public interface IntChannel {
    /**
     * Stores a new value.
     */
    public void setValue(int newValue);
    
    /** Returns the current value.
     * 
     * @return the most recent value set by <code>setValue</code>.
     */
    public int getValue();
}
