package ads.mediation.core;

/**
 * A position that an ad may take in a list: the row it is shown at.
 */
public class AdSlot {

    private final int index;

    public AdSlot(int index) {
        this.index = index;
    }

    public final int getIndex() {
        return index;
    }
}
