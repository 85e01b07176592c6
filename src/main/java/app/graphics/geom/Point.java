package app.graphics.geom;

public class Point {
}
