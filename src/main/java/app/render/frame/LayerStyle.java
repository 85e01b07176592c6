package app.render.frame;

public class LayerStyle {
}
