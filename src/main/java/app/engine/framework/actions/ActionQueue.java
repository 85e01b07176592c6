package app.engine.framework.actions;

public class ActionQueue {
}
