/*
 * Gives new XmlPull parsers and serializers, each from a fresh XmlPullParserFactory instance,
 * turning the factory's checked XmlPullParserException into an unchecked IllegalStateException so
 * callers need no catch.
 */
package base.app.engine.xml.factory.pull;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

/**
 * Makes XML pull parsers and serializers.
 */
public final class XmlFactory {
    private XmlFactory() {
    }

    public static XmlPullParser newParser() {
        try {
            return XmlPullParserFactory.newInstance().newPullParser();
        } catch (XmlPullParserException e) {
            // The factory's exception stays attached as the cause.
            throw new IllegalStateException(e);
        }
    }

    public static XmlSerializer newSerializer() {
        try {
            return XmlPullParserFactory.newInstance().newSerializer();
        } catch (XmlPullParserException e) {
            throw new IllegalStateException(e);
        }
    }
}
