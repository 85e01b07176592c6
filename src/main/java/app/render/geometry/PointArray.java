package app.render.geometry;

public class PointArray {
}
