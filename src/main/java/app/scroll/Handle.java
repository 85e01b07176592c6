package app.scroll;

/**
 * A grab point of an option that input can pick with OptionBase.findHandle.
 */
public interface Handle {
}
