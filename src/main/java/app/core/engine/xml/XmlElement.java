package app.core.engine.xml;

import app.factory.ObjectFactory;
import app.util.Itemset;
import app.xml.XmlData;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * An XML element with a mask besides its label and id. Subclasses take their own attributes
 * through handleAttribute (or parseAttribute) and pass the rest up.
 */
public abstract class XmlElement extends XmlData {
    private int mask;
    private boolean hasMask;

    @Override
    protected boolean readCommonAttribute(String name, String value) {
        return parseAttribute(name, value);
    }

    protected boolean parseAttribute(String name, String value) {
        return handleAttribute(name, value);
    }

    protected boolean handleAttribute(String name, String value) {
        if (name.compareTo("mask") == 0) {
            mask = Integer.parseInt(value);
            hasMask = true;
            return true;
        }
        return super.readCommonAttribute(name, value);
    }

    /**
     * Completes what the XML left out: an element without a mask matches every bit, and one
     * without a label is labelled by its id.
     */
    protected void finishParse() {
        if (!hasMask) {
            mask = -1;
        }
        if (getLabel() == null) {
            setLabel(String.valueOf(getId()));
        }
    }

    public final int getMask() {
        return mask;
    }

    public static Itemset parseList(XmlPullParser parser, ObjectFactory factory, String listTag, String itemTag,
            Object[] context, int capacity, int increment) throws IOException, XmlPullParserException {
        return readElements(parser, factory, listTag, itemTag, context, capacity, increment);
    }
}
