package app.render.geometry;

public class ClipRect {
}
