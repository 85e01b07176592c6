package app.render.frame;

/**
 * Image data a node can be drawn from: an image, a frame, a texture or a layer style.
 */
public interface FrameData {
}
