package app.render.geom;

public class GeometryMath {
}
