/*
 * An empty abstract base that ties gesture states to the Lifecycle interface.
 */
package app.touch.gesture.state;

import app.base.Lifecycle;

public abstract class AbstractGestureState implements Lifecycle {

}
