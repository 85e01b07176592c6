package app.render.geom;

public class Vectors {
}
