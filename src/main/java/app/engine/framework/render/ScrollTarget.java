package app.engine.framework.render;

/**
 * What a scroll layer draws into; flush hands what was drawn so far to the display.
 */
public interface ScrollTarget {
	void flush();
}
