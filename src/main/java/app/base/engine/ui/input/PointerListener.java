package app.base.engine.ui.input;

public interface PointerListener {
}
