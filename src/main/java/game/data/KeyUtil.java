package game.data;

public class KeyUtil {
}
