package game.render;

import app.util.IntList;

/**
 * A render layer: the (id, value) pairs drawn in it. Adding a layer appends its ids after the current ones.
 */
public class Layer extends IntList {
    public Layer() {
        super(8);
    }

    public void addLayer(Layer layer) {
        addAll(layer);
    }
}
