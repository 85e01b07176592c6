package app.render.frame;

public class PointList {
}
