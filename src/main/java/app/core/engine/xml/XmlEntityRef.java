package app.core.engine.xml;

import app.entity2.LabeledEntity;
import app.lib.engine.data.EntityFile;
import app.util.Itemset;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A "file" element that names an entity file by source path and key; the loader sets its root
 * entities once the file is loaded.
 */
public class XmlEntityRef extends EntityFile {
    private String source;
    private String key;

    public static Itemset parseRefs(XmlPullParser parser) throws IOException, XmlPullParserException {
        return readElements(parser, XmlEntityRef::new, "files", "file", null, 8, 8);
    }

    @Override
    protected boolean readCommonAttribute(String name, String value) {
        if (name.compareTo("source") == 0) {
            source = value;
        } else if (name.compareTo("key") == 0) {
            key = value;
        } else {
            return super.readCommonAttribute(name, value);
        }
        return true;
    }

    public String getSource() {
        return source;
    }

    public String getKey() {
        return key;
    }

    /**
     * Takes the loaded file's root entities, as its loader gives them, as this file's.
     */
    public void setEntity(Object loaded) {
        setRootEntity((LabeledEntity[]) loaded);
    }
}
