package app.morph;

/**
 * What a node is drawn with: an effect node such as a mesh appearance.
 */
public interface Appearance {
}
