/*
 * Holds the type id, optional name, count and value that describe one placement child. getKey
 * returns the count, not the id.
 */
package ads.mediation.core;

/**
 * Value object for defining placement children
 */
public class AdSpec {

    private final int id;
    private String name;
    private float value;
    private int count;

    public AdSpec(int id, String name, int count, float value) {
        this.id = id;
        this.name = name;
        this.count = count;
        this.value = value;
    }

    public AdSpec(int id, int targetCount, float value) {
        // The name is left null.
        this(id, null, targetCount, value);
    }

    public final int getKey() {
        return count;
    }

    public final int getType() {
        return id;
    }

    public final float getValue() {
        return value;
    }

}
