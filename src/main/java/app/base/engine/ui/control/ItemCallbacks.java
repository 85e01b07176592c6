package app.base.engine.ui.control;

public interface ItemCallbacks {
}
