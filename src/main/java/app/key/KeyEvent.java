/*
 * An empty event type that key handlers receive; it holds no data.
 */
package app.key;

public class KeyEvent {
}
