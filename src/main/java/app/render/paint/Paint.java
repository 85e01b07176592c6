package app.render.paint;

public class Paint {
}
