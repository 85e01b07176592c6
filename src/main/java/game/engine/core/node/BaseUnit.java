package game.engine.core.node;

public abstract class BaseUnit {
}
