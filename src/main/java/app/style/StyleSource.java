package app.style;

/**
 * Creates the style properties of a style sheet.
 */
public class StyleSource {
    public StyleProperty createProperty(int type) {
        return new StyleProperty(type);
    }
}
