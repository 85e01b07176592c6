package game.util;

public interface Ordered {
}
