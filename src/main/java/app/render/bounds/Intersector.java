package app.render.bounds;

public class Intersector {
}
