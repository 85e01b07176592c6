package ads.mediation.core;

/**
 * An ad item made of other items, shown one after another or all at once by the component that
 * AdFactory builds for form 1654.
 */
public class AdChain extends AdItem {

    private final AdItem[] items;

    public AdChain(AdPlacement owner, AdUnit unit, int kind, int form, int flag, AdItem[] items) {
        super(owner, unit, kind, form, flag);
        this.items = items;
    }

    public final int getCount() {
        return items.length;
    }

    public final AdItem getItem(int index) {
        return items[index];
    }
}
