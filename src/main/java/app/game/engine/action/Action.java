package app.game.engine.action;

public abstract class Action {
}
