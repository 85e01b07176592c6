package game.engine.core.persist;

public interface Writable {
}
