package app.text.label;

import app.ui.text.TextLabel;

/**
 * A label with one text per option.
 */
public class OptionList extends TextLabel {
    private final String[] entries;

    public OptionList(String[] entries) {
        this.entries = entries.clone();
    }

    public OptionList(int count) {
        this.entries = new String[count];
    }

    public int size() {
        return entries.length;
    }

    public String get(int index) {
        return entries[index];
    }

    public int indexOf(String text) {
        for (int i = 0; i < entries.length; ++i) {
            if (entries[i] != null && entries[i].equals(text)) return i;
        }
        return -1;
    }

    public void set(int index, String text) {
        entries[index] = text;
    }

    public void setEntry(int index, String text) {
        set(index, text);
    }

    public void setItem(int index, String text) {
        set(index, text);
    }
}
