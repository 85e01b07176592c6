/*
 * Empty marker interface; it declares no methods.
 */
package app.touch.gesture;

public interface InputHandler {
}
