package app.text.label;

import app.ui.text.TextLabel;

/**
 * A label with a fixed text.
 */
public class FixedTextLabel extends TextLabel {
    private String text;

    public FixedTextLabel(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /** The text is the label's only line; a null text makes an empty label. */
    @Override
    public int getLength() {
        return getText() == null ? 0 : 1;
    }

    @Override
    public String getText(int index) {
        return index == 0 ? getText() : null;
    }
}
