package app.render.geom;

public class Bounds {
}
