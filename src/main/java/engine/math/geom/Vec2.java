package engine.math.geom;

public class Vec2 {
}
