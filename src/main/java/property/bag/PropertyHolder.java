package property.bag;

/**
 * An interface that advertises the fact that an object has an extensible collection
 * of properties attached to it. 
 * 
 * @see PropertyBag
 */
public interface PropertyHolder {
    /**
     * The bag may be null; collectMatching skips such holders.
     */
    public PropertyBag getBag();
}
