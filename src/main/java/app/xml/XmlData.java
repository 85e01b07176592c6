package app.xml;

import app.factory.ObjectFactory;
import app.util.Itemset;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Base of an element read from XML: a label, an id and its position in the list it was read into.
 */
public abstract class XmlData {
    private String label;
    private int id = -1;
    private int index;

    public final String getLabel() {
        return label;
    }

    protected final void setLabel(String label) {
        this.label = label;
    }

    public final int getId() {
        return id;
    }

    public final int getIndex() {
        return index;
    }

    /**
     * Reads the element at the parser's start tag. Subclasses that read children override this.
     */
    public void parse(XmlPullParser parser, Object context) throws IOException, XmlPullParserException {
        readAttributes(parser, context);
    }

    /**
     * Each attribute goes to readCommonAttribute; one that nobody handles is an error.
     */
    public void readAttributes(XmlPullParser parser, Object context) throws IOException {
        for (int i = 0, n = parser.getAttributeCount(); i < n; i++) {
            String name = parser.getAttributeName(i);
            if (!readCommonAttribute(name, parser.getAttributeValue(i))) {
                throw new IllegalArgumentException(getClass().getName() + ": Invalid attribute in XML: " + name);
            }
        }
    }

    protected boolean readCommonAttribute(String name, String value) {
        if (name.compareTo("label") == 0) {
            label = value;
        } else if (name.compareTo("id") == 0) {
            id = Integer.parseInt(value);
        } else {
            return false;
        }
        return true;
    }

    /**
     * Moves to the listTag start tag (or stays in the current element when listTag is null) and
     * parses each itemTag child into a new element from the factory. The parser ends on the list's
     * end tag.
     */
    public static Itemset readElements(XmlPullParser parser, ObjectFactory factory, String listTag, String itemTag,
            Object context, int capacity, int increment) throws IOException, XmlPullParserException {
        Itemset items = new Itemset(capacity, increment);
        int event = parser.getEventType();
        if (listTag != null) {
            while (!(event == XmlPullParser.START_TAG && listTag.equals(parser.getName()))) {
                if (event == XmlPullParser.END_DOCUMENT) {
                    return items;
                }
                event = parser.next();
            }
        }
        int depth = parser.getDepth();
        while ((event = parser.next()) != XmlPullParser.END_DOCUMENT
                && !(event == XmlPullParser.END_TAG && parser.getDepth() == depth)) {
            if (event == XmlPullParser.START_TAG && parser.getDepth() == depth + 1 && itemTag.equals(parser.getName())) {
                XmlData item = (XmlData) factory.create();
                item.index = items.size();
                item.parse(parser, context);
                items.add(item);
            }
        }
        return items;
    }

    /**
     * The label without its trailing digits: "walk12" gives "walk".
     */
    public static String labelPrefix(String label) {
        int end = label.length();
        while (end > 0 && Character.isDigit(label.charAt(end - 1))) {
            end--;
        }
        return label.substring(0, end);
    }

    /**
     * The number after the prefix: ("walk12", "walk") gives 12.
     */
    public static int labelNumber(String label, String prefix) {
        return Integer.parseInt(label.substring(prefix.length()));
    }
}
