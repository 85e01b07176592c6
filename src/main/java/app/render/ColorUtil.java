package app.render;

public class ColorUtil {
}
