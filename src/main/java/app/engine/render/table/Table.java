package app.engine.render.table;

import app.render.shader.Shader;

/**
 * Lookup table used as a shader.
 */
public class Table implements Shader {
}
