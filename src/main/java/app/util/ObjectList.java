package app.util;

/**
 * A reusable list of objects: an Itemset with a start capacity and a growth step.
 */
public class ObjectList extends Itemset {
  public ObjectList(final int capacity, final int increment) {
    super(capacity, increment);
  }
}
