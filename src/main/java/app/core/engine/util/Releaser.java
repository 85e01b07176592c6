package app.core.engine.util;

public class Releaser {
}
