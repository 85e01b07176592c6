package app.render.frame;

public class RectShape {
}
