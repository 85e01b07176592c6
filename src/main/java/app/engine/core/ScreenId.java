package app.engine.core;

public class ScreenId {
}
