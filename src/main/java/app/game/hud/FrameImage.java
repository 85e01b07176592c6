package app.game.hud;

/**
 * An image a HUD element shows: a frame of the resource tree.
 */
public interface FrameImage {
}
