package app.scene2;

/**
 * A node that shows a counter.
 */
public interface CounterHost {
}
