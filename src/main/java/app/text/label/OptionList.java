/*
 * Holds a label's texts indexed by option, built from a copied entry array or a count of empty
 * slots, then read, searched and written by index.
 */
package app.text.label;

import app.ui.text.TextLabel;

/**
 * A label with one text per option: the label's texts.
 */
public class OptionList extends TextLabel {
    public OptionList(String[] entries) {
        // The clone keeps later writes through set out of the caller's array.
        this.texts = entries.clone();
    }

    public OptionList(int count) {
        this.texts = new String[count];
    }

    public int size() {
        return texts.length;
    }

    public String get(int index) {
        return texts[index];
    }

    public int indexOf(String text) {
        for (int i = 0; i < texts.length; ++i) {
            // Null slots are skipped, so searching for null returns -1.
            if (texts[i] != null && texts[i].equals(text)) return i;
        }
        return -1;
    }

    public void set(int index, String text) {
        texts[index] = text;
    }

    /**
     * Delegates to set, so overriding set also changes this.
     */
    public void setEntry(int index, String text) {
        set(index, text);
    }

    public void setItem(int index, String text) {
        set(index, text);
    }
}
