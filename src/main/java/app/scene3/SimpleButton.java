/*
 * A fixed element that adds nothing to its parent's behaviour.
 */
package app.scene3;

import app.scene2.FixedElement;

public class SimpleButton extends FixedElement {
    public SimpleButton(GameEngine engine, int i) {
        super(engine, i);
    }
}
