package app.render.geom;

public class Vec4 {
}
