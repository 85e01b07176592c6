package app.engine.core;

public class ScreenRequest {
}
