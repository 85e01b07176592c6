package app.scene.entity;

import app.data.TypeCodec;
import app.xml.XmlObject;
import app.xml.pull.util.XmlAttributes;

import java.io.IOException;
import java.util.Hashtable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

/**
 * A "sentity" element of a level: its attributes, among them the shape names it uses.
 */
public class SceneEntity extends XmlObject {
    private final Hashtable attributes = new Hashtable();

    public SceneEntity(XmlPullParser parser, TypeCodec codec) {
        XmlAttributes.readInto(parser, attributes, null);
    }

    /**
     * The comma-separated "shapes" attribute, or null.
     */
    public String getShapes() {
        return (String) attributes.get("shapes");
    }

    @Override
    public void write(XmlSerializer serializer) throws IOException {
        serializer.startTag(null, "sentity");
        XmlAttributes.writeAll(serializer, null, attributes);
        serializer.endTag(null, "sentity");
    }
}
