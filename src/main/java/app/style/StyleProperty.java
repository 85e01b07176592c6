package app.style;

import app.entity2.LabeledEntity;

/**
 * A style entry of one layer kind. Its value is kept as the entity mask, which is what StyleSheet
 * readers compare against.
 */
public class StyleProperty extends LabeledEntity {
    private int type;

    public StyleProperty(int type) {
        super(0);
        this.type = type;
    }

    public void setValue(int value) {
        setMask(value);
    }

    public int getValue() {
        return getMask();
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
