package app.event;

/**
 * The path of nodes an event travels: up to depth levels, recorded by id from the root.
 */
public class EventPath {
    private final int[] ids;
    private int length;

    public EventPath(int depth) {
        this.ids = new int[depth];
    }

    public int getDepth() {
        return ids.length;
    }

    /** Returns false when the path is already full. */
    public boolean push(int id) {
        if (length == ids.length) return false;
        ids[length++] = id;
        return true;
    }

    public int getLength() {
        return length;
    }

    public int get(int level) {
        return ids[level];
    }

    public boolean matches(EventPath other) {
        if (other == null || other.length < length) return false;
        for (int i = 0; i < length; ++i) {
            if (ids[i] != other.ids[i]) return false;
        }
        return true;
    }
}
