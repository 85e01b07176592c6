package app.render.bounds;

public class Volume {
}
