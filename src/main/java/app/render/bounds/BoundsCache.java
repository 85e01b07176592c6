package app.render.bounds;

public class BoundsCache {
}
