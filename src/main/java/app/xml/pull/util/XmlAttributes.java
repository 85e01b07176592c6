package app.xml.pull.util;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

/**
 * Attribute helpers for pull parsers and serializers.
 */
public class XmlAttributes {
    /**
     * The value of the named attribute of the current start tag, or null.
     */
    public static String getAttribute(XmlPullParser parser, String name) {
        for (int i = 0, n = parser.getAttributeCount(); i < n; i++) {
            if (name.equals(parser.getAttributeName(i))) {
                return parser.getAttributeValue(i);
            }
        }
        return null;
    }

    /**
     * Puts the attributes of the current start tag into map; with names given, only those.
     */
    public static void readInto(XmlPullParser parser, Hashtable map, String[] names) {
        for (int i = 0, n = parser.getAttributeCount(); i < n; i++) {
            String name = parser.getAttributeName(i);
            if (names == null || indexOf(names, name) >= 0) {
                map.put(name, parser.getAttributeValue(i));
            }
        }
    }

    /**
     * Writes each entry of map as an attribute of the current tag.
     */
    public static void writeAll(XmlSerializer serializer, String namespace, Hashtable map) throws IOException {
        for (Enumeration keys = map.keys(); keys.hasMoreElements();) {
            String name = (String) keys.nextElement();
            serializer.attribute(namespace, name, String.valueOf(map.get(name)));
        }
    }

    private static int indexOf(String[] names, String name) {
        for (int i = 0; i < names.length; i++) {
            if (names[i].equals(name)) {
                return i;
            }
        }
        return -1;
    }
}
