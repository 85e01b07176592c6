package app.engine.util;

public class Disposer {
}
