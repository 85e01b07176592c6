package app.engine.scroll.data;

/**
 * Frame source of a particle emitter.
 */
public interface FrameAdapter {
}
