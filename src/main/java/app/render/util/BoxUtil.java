package app.render.util;

public class BoxUtil {
}
