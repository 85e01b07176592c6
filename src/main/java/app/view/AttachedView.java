package app.view;

/**
 * A display frame that is attached to the element showing it, rather than copied into it.
 */
public interface AttachedView {
}
