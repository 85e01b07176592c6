package game.engine.core.persist;

public interface Commandable {
}
