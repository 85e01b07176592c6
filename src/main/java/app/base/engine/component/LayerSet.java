package app.base.engine.component;

public class LayerSet {
}
