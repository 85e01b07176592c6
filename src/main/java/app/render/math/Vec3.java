package app.render.math;

public class Vec3 {
}
