package app.render;

public class MathUtils {
}
