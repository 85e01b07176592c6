/*
 * Turns an XML pull-parser document into a level object and writes level objects back out. readXml
 * checks that the document opens with the configured root tag and version. It then builds a level
 * through newLevel and the subclass factory newLevelObject, lets the level parse itself, finishes
 * it and adds it to the result set. createLevel builds a level without parsing. setWorld must run
 * before either path, because each level gets the loader's world and reads its codec from that
 * world.
 */
package app.level.xml;

import app.data.TypeCodec;
import app.util.Itemset;
import game.level.GameLevel;
import entity.loader.XmlEntityLoader;
import property.bag.PropertyBag;
import app.xml.pull.util.XmlAttributes;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * Reads at most one level per document, only when its root tag and version match the ones the
 * loader was made with, and writes levels back through LevelXmlBase.write.
 */
public abstract class LevelLoader extends XmlEntityLoader {
    private TypeCodec codec;
    private GameLevel levelWorld;
    private String rootTag;
    private String version;
    /**
     * The superclass gets null and zero arguments; rootTag and version are what readXml uses to
     * accept a document.
     */
    protected LevelLoader(final String rootTag, final String version) {
        super(null, 0, null);
        this.rootTag = rootTag;
        this.version = version;
    }
    @Override
    protected void readXml(final XmlPullParser xmlPullParser, final Itemset set) throws IOException, XmlPullParserException {
        // Only a parser still at START_DOCUMENT (event 0) is read; a parser that has already moved
        // on yields no level.
        if (xmlPullParser.getEventType() != 0) {
            return;
        }
        xmlPullParser.next();
        xmlPullParser.getEventType();
        if (!xmlPullParser.getName().equals(this.rootTag)) {
            return;
        }
        final String f = XmlAttributes.getAttribute(xmlPullParser, "version");
        // The LOAD_HEADER_ONLY flag comes from the PropertyBag in slot 2 of the current context;
        // with no bag the full level is loaded.
        final PropertyBag propertyBag = (PropertyBag) this.currentContext().getValue(2);
        boolean boolean1 = false;
        if (propertyBag != null) {
            boolean1 = propertyBag.getBoolean("LOAD_HEADER_ONLY");
        }
        // A version mismatch leaves the set unchanged rather than failing, e.g. a document with
        // version "2.0" read by a loader made with "1.0".
        if (f.equals(this.version)) {
            final LevelXmlBase level = this.newLevel(boolean1);
            level.load(xmlPullParser, this.rootTag);
            level.finishLoad();
            set.add(level);
        }
    }
    @Override
    protected void writeXml(final XmlSerializer xmlSerializer, final int n, final Object o) throws IOException {
        ((LevelXmlBase) o).write(xmlSerializer);
    }
    protected abstract LevelXmlBase newLevelObject(final boolean p0);
    /**
     * Unlike newLevel, this leaves the header-only flag at its default and runs finishLoad here,
     * since no parse follows.
     */
    public final LevelXmlBase createLevel(final Itemset set, final Itemset itemset, final PropertyBag set2) {
        final LevelXmlBase newLevelInstance = this.newLevelInstance(set, itemset, set2);
        newLevelInstance.setLevelWorld(this.levelWorld);
        newLevelInstance.finishLoad();
        return newLevelInstance;
    }
    protected abstract LevelXmlBase newLevelInstance(final Itemset p0, final Itemset p1, final PropertyBag p2);
    public final LevelXmlBase newLevel(final boolean b) {
        final LevelXmlBase level = this.newLevelObject(b);
        level.setLevelWorld(this.levelWorld);
        level.setHeaderOnly(b);
        return level;
    }
    /**
     * The world's codec is taken at once, so a null world throws here.
     */
    public void setWorld(final GameLevel levelWorld) {
        this.levelWorld = levelWorld;
        this.setCodec(levelWorld.getCodec());
    }
    public void setCodec(final TypeCodec codec) {
        this.codec = codec;
    }
}
