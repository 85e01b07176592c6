package app.render.shader;

/**
 * Shading data that entities are drawn with.
 */
public interface Shader {
}
