package app.engine.core;

public class MenuStack {
}
