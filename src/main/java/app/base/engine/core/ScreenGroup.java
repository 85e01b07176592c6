package app.base.engine.core;

public class ScreenGroup {
}
