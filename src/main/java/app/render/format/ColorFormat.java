package app.render.format;

public class ColorFormat {
}
