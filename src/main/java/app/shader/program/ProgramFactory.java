package app.shader.program;

public class ProgramFactory {
}
