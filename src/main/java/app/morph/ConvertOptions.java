package app.morph;

/**
 * How buffer data is converted between element types; DEFAULT converts values as they are.
 */
public class ConvertOptions {
    public static final ConvertOptions DEFAULT = new ConvertOptions();
}
