package app.render.shader;

public class Shader {
}
