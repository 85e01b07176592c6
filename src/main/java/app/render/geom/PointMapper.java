package app.render.geom;

public class PointMapper {
}
