package game.engine.core.persist;

public class Writer {
}
