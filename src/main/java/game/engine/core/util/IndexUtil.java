package game.engine.core.util;

public class IndexUtil {
}
