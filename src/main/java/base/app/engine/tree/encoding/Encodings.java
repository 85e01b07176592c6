package base.app.engine.tree.encoding;

/**
 * Encoding of names in a tree: names are stored with '/' as separator.
 */
public final class Encodings {
    private Encodings() {
    }

    /**
     * @return the name with '\' separators turned into '/', or null for null.
     */
    public static String encode(String name) {
        return name == null ? null : name.replace('\\', '/');
    }
}
