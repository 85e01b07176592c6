package app.text.spec;

import app.text.label.TextSpec;

/**
 * A label of one text, such as an icon's caption; subclasses may resolve the text when it is read.
 */
public class IconSpec extends TextSpec {
    private final String text;

    public IconSpec(String text) {
        super(text);
        this.text = text;
    }

    public String getText() {
        return text;
    }

    @Override
    public int getLength() {
        return 1;
    }

    @Override
    public String getText(int index) {
        return index == 0 ? getText() : null;
    }
}
