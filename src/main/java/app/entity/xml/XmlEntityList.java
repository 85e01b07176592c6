/*
 * Parses a list of "entity" XML elements into XmlEntityList objects, each tied to one root
 * LabeledEntity. parseEntities has the shared factory create one element per tag and passes the
 * EntityFile array to each as its parse context. Each element reads its fileLabel attribute and
 * picks that file from the array. It then either builds a new entity from a LayoutNode root or
 * finds an existing root by the element's id.
 */
package app.entity.xml;

import app.factory.ObjectFactory;
import app.util.Itemset;
import app.lib.engine.data.EntityFile;
import app.core.engine.xml.XmlElement;
import app.entity2.LabeledEntity;
import app.lib.engine.res.LabelLookup;
import app.lib.engine.res.ResourceIds;
import app.scene.EntityPool;
import app.scene.LayoutNode;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XmlEntityList extends XmlElement {
	private String fileLabel;
	private LabeledEntity rootEntity;

	private static final ObjectFactory factory = new XmlEntityListFactory();

	public static Itemset parseEntities(XmlPullParser p, EntityFile[] files)
			throws IOException, XmlPullParserException {
		return XmlElement.parseList(p, factory, "entities", "entity", files, 16, 10);
	}

	@Override
	protected boolean parseAttribute(String name, String value) {
		boolean handled = super.parseAttribute(name, value);
		if (!handled) {
			// Exact, case-sensitive name match; any other name the base class did not handle
			// returns false.
			if (name.compareTo("fileLabel") == 0) {
				fileLabel = value;
				handled = true;
			}
		}
		return handled;
	}

	@Override
	public void parse(XmlPullParser p, Object context)
			throws IOException, XmlPullParserException {
		EntityFile[] files = (EntityFile[]) context;
		super.parse(p, context);
		EntityFile frag = files[LabelLookup.indexOfLabel(files, fileLabel, 0)];
		LabeledEntity[] roots = (LabeledEntity[]) frag.getRootEntity();
		LabeledEntity first = roots[0];
		// Only roots[0] decides which path applies, for the whole roots array.
		rootEntity = first instanceof LayoutNode
				? EntityPool.create((LayoutNode) first, getId(), true)
				: (LabeledEntity) ResourceIds.findById(roots, getId());
	}

	public final LabeledEntity getRootEntity() {
		return rootEntity;
	}
}
