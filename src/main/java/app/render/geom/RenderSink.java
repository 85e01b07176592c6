package app.render.geom;

public class RenderSink {
}
