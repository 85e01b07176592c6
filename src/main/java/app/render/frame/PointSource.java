package app.render.frame;

public class PointSource {
}
