package app.engine.scroll.data;

/**
 * Colour source of a particle emitter.
 */
public interface Descriptor {
}
