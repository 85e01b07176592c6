package game.render.shape;

/**
 * Shape that is fitted as a box.
 */
public class BoxShape extends Shape {
}
