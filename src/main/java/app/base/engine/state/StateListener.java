package app.base.engine.state;

public interface StateListener {
}
