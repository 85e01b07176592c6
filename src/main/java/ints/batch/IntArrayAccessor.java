package ints.batch;

/**
 * The method names are from the accessor's side: read copies an array into the accessor, and write
 * copies the accessor into an array. Offsets count ints, not bytes.
 */
public interface IntArrayAccessor {
    /** Writes a range of ints from an array into the destination accessed by this interface. 
     * 
     * @param offset the number of elements from the beginning of the 
     * destination where the operation must start (NOT the number of bytes!).
     * @param src the <code>int[]</code> from which contents should be extracted.
     * @param base the position in <code>src</code> of the first element
     * to be written into the accessor's destination.
     * @param count the number of elements to transfer.
     */
    public void read(int offset, int[] src, int base, int count);
    
    /** Reads a range of ints from the source accessed by this interface and stores
     * them into an array. 
     * 
     * @param offset the number of elements from the beginning of the 
     * source where the operation must start (NOT the number of bytes!).
     * @param trg the <code>int[]</code> where extracted contents should be stored.
     * @param base the position in <code>trg</code> where transferred elements
     * must be stored first.
     * @param count the number of elements to transfer.
     */
    public void write(int offset, int[] trg, int base, int count);
}
