/*
 * Parses one animation element into a RangeCurve over a labeled entity. handleAttribute collects
 * the entity label and the active interval. parse then finds the entity list with that label among
 * the lists passed as context and builds the curve from its root node. parseCurves applies this to
 * every element of an "animations" list, creating each one through CurveElementFactory.
 */
package app.animation.curve.parse;

import app.entity.xml.XmlEntityList;
import app.factory.ObjectFactory;
import app.scene.LayoutNode;
import app.animation.curve.RangeCurve;
import app.core.engine.search.LabelSearch;
import app.util.Itemset;
import app.core.engine.xml.XmlElement;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CurveElement extends AnimationBase {
    private String entityLabel;
    private int activeStart;
    private int activeFinish;
    private RangeCurve curve;
    private static final ObjectFactory factory;

    @Override
    protected boolean handleAttribute(String name, String value) {
        boolean handled = super.handleAttribute(name, value);
        if (!handled) {
            if (name.compareTo("entityLabel") == 0) {
                this.entityLabel = value;
            } else if (name.compareTo("activeIntervalStart") == 0) {
                // A non-numeric value throws NumberFormatException; a missing attribute leaves the
                // field at 0.
                this.activeStart = Integer.parseInt(value);
            } else if (name.compareTo("activeIntervalFinish") == 0) {
                this.activeFinish = Integer.parseInt(value);
            } else {
                return handled;
            }
            return true;
        }
        return handled;
    }

    @Override
    public void parse(XmlPullParser parser, Object context) throws IOException, XmlPullParserException {
        super.parse(parser, context);
        // The context must be the XmlEntityList array that parseCurves was given.
        XmlEntityList[] lists = (XmlEntityList[])context;
        int listIndex = LabelSearch.indexOf(lists, this.entityLabel, 0);
        LayoutNode node = (LayoutNode)lists[listIndex].getRootEntity();
        // activeStart and activeFinish become the curve's start and end values.
        this.curve = new RangeCurve(node, this.activeStart, this.activeFinish);
        this.curve.setMode(this.getRepeatMode());
        this.finishParse();
        // Mask and label are copied onto the curve only after finishParse.
        this.curve.setMask(this.getMask());
        this.curve.setLabel(this.getLabel());
    }

    public RangeCurve getCurve() {
        return this.curve;
    }

    public static Itemset parseCurves(XmlPullParser parser, XmlEntityList[] lists) throws IOException, XmlPullParserException {
        return XmlElement.parseList(parser, factory, "animations", "animation", lists, 32, 10);
    }

    static {
        factory = new CurveElementFactory();
    }
}
