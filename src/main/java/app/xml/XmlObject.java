package app.xml;

import app.util.Itemset;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * An object read from an XML element by a handler's parseValue and written back by write.
 */
public abstract class XmlObject {
    /**
     * Flag for parse: leave the parser where parseValue stopped instead of at the element's end tag.
     */
    public static final int KEEP_POSITION = 2;

    private int rank;

    public void clearState() {
        rank = 0;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public abstract void write(XmlSerializer serializer) throws IOException;

    /**
     * The value of the element at the parser's start tag; tags this object doesn't know give none.
     */
    protected Object parseValue(XmlPullParser parser, String tag, Object context) throws IOException, XmlPullParserException {
        return null;
    }

    /**
     * Has handler read the element at the parser's start tag, then moves to its end tag unless
     * flags hold KEEP_POSITION.
     */
    protected Object parse(XmlPullParser parser, XmlObject handler, String tag, int flags, Object context)
            throws IOException, XmlPullParserException {
        int depth = parser.getDepth();
        Object value = handler.parseValue(parser, tag, context);
        if ((flags & KEEP_POSITION) == 0) {
            while (!(parser.getEventType() == XmlPullParser.END_TAG && parser.getDepth() == depth)
                    && parser.getEventType() != XmlPullParser.END_DOCUMENT) {
                parser.next();
            }
        }
        return value;
    }

    /**
     * Parses each tag child of the current element, from the parser's position up to the
     * element's end tag; null when none gave a value.
     */
    protected Object[] parseChildren(XmlPullParser parser, XmlObject handler, String tag)
            throws IOException, XmlPullParserException {
        int event = parser.getEventType();
        int depth = event == XmlPullParser.START_TAG ? parser.getDepth() - 1 : parser.getDepth();
        Itemset values = new Itemset(8);
        while (event != XmlPullParser.END_DOCUMENT && !(event == XmlPullParser.END_TAG && parser.getDepth() == depth)) {
            if (event == XmlPullParser.START_TAG && parser.getDepth() == depth + 1 && tag.equals(parser.getName())) {
                Object value = parse(parser, handler, tag, 0, null);
                if (value != null) {
                    values.add(value);
                }
            }
            event = parser.next();
        }
        if (values.size() == 0) {
            return null;
        }
        Object[] result = new Object[values.size()];
        values.copyInto(result);
        return result;
    }

    public static void writeList(XmlSerializer serializer, Itemset list) throws IOException {
        for (int i = 0, n = list.size(); i < n; i++) {
            ((XmlObject) list.get(i)).write(serializer);
        }
    }
}
