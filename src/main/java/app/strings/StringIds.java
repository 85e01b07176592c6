package app.strings;

/**
 * Ids of numbered strings: the strings of a list have consecutive ids from the list's base id.
 */
public class StringIds {

    private StringIds() {
    }

    public static int idOf(int baseId, int index) {
        return baseId + index;
    }
}
