package app.geom.shape;

public class Rect {
}
