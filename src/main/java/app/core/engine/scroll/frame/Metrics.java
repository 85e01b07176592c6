package app.core.engine.scroll.frame;

public class Metrics {
}
