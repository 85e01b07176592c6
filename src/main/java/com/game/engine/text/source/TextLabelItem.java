package com.game.engine.text.source;

import app.scene2.BaseElement;
import app.strings.StringTable;
import app.text.spec.IconSpec;

/**
 * A label whose text is string id of a text context, resolved in the context's current language,
 * so it follows a switch; it keeps the language it was made in (or null).
 */
public class TextLabelItem extends IconSpec {
    private final Object context;
    private final int id;
    private final Object language;

    public TextLabelItem(Object context, int id) {
        this(context, id, null);
    }

    public TextLabelItem(Object context, int id, Object language) {
        super(null);
        this.context = context;
        this.id = id;
        this.language = language;
    }

    /** The string of the id in the context's strings, or null when the context has none. */
    @Override
    public String getText() {
        if (context instanceof BaseElement) return ((BaseElement) context).getStrings().get(id);
        return context instanceof StringTable ? ((StringTable) context).get(id) : super.getText();
    }

    public Object getContext() {
        return context;
    }

    public int getId() {
        return id;
    }

    public Object getLanguage() {
        return language;
    }
}
