/*
 * Reads a curve resource in three passes over the same parser. The first reads entity references
 * and loads their sources through the resource tree. The second builds entity lists on those
 * references, and the third turns animation elements into RangeCurves in the output. The order
 * matters: lists are parsed from the loaded references, and CurveElement.parse looks lists up by
 * label.
 */
package app.animation.curve.parse;

import app.game.hud.ResourceTree;
import app.core.engine.assets.path.AssetPath;
import app.entity.xml.XmlEntityList;
import entity.loader.XmlEntityLoader;
import app.animation.curve.KeyframeArrayFactory;
import app.util.Itemset;
import app.core.engine.xml.XmlEntityRef;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CurveLoader extends XmlEntityLoader {
    public CurveLoader(ResourceTree root) {
        super(root, 9, KeyframeArrayFactory.getInstance());
    }

    @Override
    protected void readXml(XmlPullParser parser, Itemset output) throws IOException, XmlPullParserException {
        XmlEntityRef[] nodes;
        Itemset entities = XmlEntityRef.parseRefs(parser);
        ResourceTree root = this.getTree();
        int entityCount = entities.size();
        String name = this.getCurrentName();
        XmlEntityRef[] typedNodes = new XmlEntityRef[entityCount];
        nodes = typedNodes;
        for (int i = 0; i < entityCount; ++i) {
            XmlEntityRef node = (XmlEntityRef)entities.get(i);
            nodes[i] = node;
            // Each source path is resolved against the name of the resource being read.
            node.setEntity(root.load(root.createContext(AssetPath.resolve(name, node.getSource()), node.getKey(), 9)));
        }
        Itemset xmlEntities = XmlEntityList.parseEntities(parser, nodes);
        XmlEntityList[] lists = new XmlEntityList[xmlEntities.size()];
        xmlEntities.copyInto(lists);
        Itemset curves = CurveElement.parseCurves(parser, lists);
        int i = 0;
        // Only the built curves reach output, not the CurveElement wrappers.
        for (int n = curves.size(); i < n; ++i) {
            CurveElement element = (CurveElement)curves.get(i);
            output.add(element.getCurve());
        }
    }
}
