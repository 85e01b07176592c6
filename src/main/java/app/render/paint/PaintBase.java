package app.render.paint;

public class PaintBase {
}
