package base.app.engine.xml;

/**
 * Names of the XML content tag.
 */
public final class XmlTags {
    public static final String[] NAMES = {"xml"};

    private XmlTags() {
    }
}
