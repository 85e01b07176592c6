package app.base.engine.state;

public class StateHolder {
}
