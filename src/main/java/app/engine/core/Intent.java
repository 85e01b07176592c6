package app.engine.core;

public class Intent {
}
