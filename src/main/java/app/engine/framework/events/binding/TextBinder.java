package app.engine.framework.events.binding;

public class TextBinder {
}
