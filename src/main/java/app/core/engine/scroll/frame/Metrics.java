package app.core.engine.scroll.frame;

/**
 * Layout metrics of a laid-out face or text.
 */
public class Metrics {
}
