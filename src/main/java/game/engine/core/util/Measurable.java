package game.engine.core.util;

public interface Measurable {
}
