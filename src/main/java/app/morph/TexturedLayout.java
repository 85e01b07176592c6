package app.morph;

public class TexturedLayout {
}
