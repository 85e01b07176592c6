package app.render.frame;

/**
 * Where a sprite's image comes from.
 */
public interface ImageSource {
}
