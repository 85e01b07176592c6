package app.base.engine.math.geom;

public class Frustum {
}
