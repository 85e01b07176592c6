package app.engine.core;

public class ScreenInfo {
}
