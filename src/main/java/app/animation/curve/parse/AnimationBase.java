/*
 * Base for parsed animation XML elements that adds a repeatMode attribute, stored as the number
 * parseEndAction returns.
 */
package app.animation.curve.parse;

import app.core.engine.xml.XmlElement;

public abstract class AnimationBase extends XmlElement {
    private int repeatMode = 0;
    private int endAction;

    /**
     * Maps "loop" to 1, "hold" to 0 and "hide" to 2. Any other name throws
     * IllegalArgumentException, and a null name throws NullPointerException.
     */
    public static int parseEndAction(String name) {
        if (name.compareTo("loop") == 0) {
            return 1;
        }
        if (name.compareTo("hold") == 0) {
            return 0;
        }
        if (name.compareTo("hide") == 0) {
            return 2;
        }
        throw new IllegalArgumentException("getEndActionFromString(): " + name);
    }

    @Override
    protected boolean handleAttribute(String name, String value) {
        // The superclass sees the attribute first; repeatMode is read only when the superclass
        // declines it.
        boolean handled = super.handleAttribute(name, value);
        if (!handled) {
            if (name.compareTo("repeatMode") == 0) {
                this.setRepeatMode(AnimationBase.parseEndAction(value));
                return true;
            }
            return handled;
        }
        return handled;
    }

    public final int getRepeatMode() {
        return this.repeatMode;
    }

    public final int getEndAction() {
        return this.endAction;
    }

    public void setRepeatMode(int mode) {
        this.repeatMode = mode;
    }

    public void setEndAction(int action) {
        this.endAction = action;
    }
}
