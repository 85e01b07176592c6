package app.xml.parser.pull;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

public class PullParserProvider {
    /**
     * A new pull parser from the platform.
     */
    public static XmlPullParser newParser() {
        return Xml.newPullParser();
    }
}
