package base.app.engine.stack;

import app.util.Itemset;
import base.app.engine.collection.Pool;

/**
 * A last-in first-out stack on an Itemset; peek reads the top.
 */
public class ObjectStack extends Itemset {
    public ObjectStack(int capacity, int increment) {
        super(capacity, increment);
    }

    public ObjectStack(int capacity, int increment, Pool pool) {
        super(capacity, increment, pool);
    }

    public void push(Object o) {
        add(o);
    }

    public void pushName(String name) {
        add(name);
    }

    /**
     * @return the top element, which is removed.
     */
    public Object pop() {
        return removeAt(size() - 1);
    }
}
