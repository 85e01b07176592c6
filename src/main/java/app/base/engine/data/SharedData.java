package app.base.engine.data;

import java.util.HashMap;

/**
 * State shared between editors, such as a copied selection. get() returns the value stored last.
 */
public class SharedData {
    private final HashMap<String, Object> values = new HashMap<String, Object>();
    private Object last;

    public void put(String key, Object value) {
        values.put(key, value);
        last = value;
    }

    public boolean containsKey(String key) {
        return values.containsKey(key);
    }

    public Object get(String key) {
        return values.get(key);
    }

    public Object get() {
        return last;
    }
}
