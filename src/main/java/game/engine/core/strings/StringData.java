package game.engine.core.strings;

/**
 * Shared string tables.
 */
public class StringData {

    /**
     * The tags of the basic advert system: its label, which BasicAdvertSystem reports for the
     * type it supports.
     */
    public static String[] items = { "AdvertSystemBasic" };
}
