package app.base.engine.component;

/**
 * The set of enabled render layers, one bit per layer id (0 to 31).
 */
public class LayerSet {
    private int enabled;

    public boolean hasLayer(int layer) {
        return (enabled & (1 << layer)) != 0;
    }

    public void enableLayer(int layer) {
        enabled |= 1 << layer;
    }

    public void disableLayer(int layer) {
        enabled &= ~(1 << layer);
    }
}
