/*
 * Holds one level as a bag of string attributes plus optional shape and scene-entity lists, and
 * moves it between XML and memory. load drives the parser from the level's start tag.
 * parseElement, reached through parseValue, fills the attribute bag from that tag and, unless the
 * level is header-only, reads extra shapes and the sentity children, each built as a SceneEntity.
 * Typed accessors for types, score grades and the world subtype keep their values as strings in
 * the same bag and convert through the world's codec, so a world must be set before they are used.
 * write emits the same layout back.
 */
package app.level.xml;

import app.util.IntList;
import app.data.TypeCodec;
import app.data.ValueList;
import app.log.EngineLog;
import app.util.Itemset;
import game.level.GameLevel;
import app.persist.Persistable;
import property.bag.PropertyBag;
import app.scene.entity.SceneEntity;
import app.text.StringUtil;
import app.xml.XmlObject;
import app.xml.pull.util.XmlAttributes;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public abstract class LevelXmlBase extends XmlObject implements Persistable {
    private PropertyBag attributes = new PropertyBag(8);
    private String namespace;
    private Itemset shapeList;
    private Itemset sentities;
    private String[] propertyNames;
    private boolean headerOnly;
    private GameLevel levelWorld;
    /**
     * Scratch lists shared by every instance; readTypesList clears typesPool before each use and
     * returns a trimmed copy rather than the pool itself.
     */
    protected static final ValueList scorePool = new ValueList(32, 64);
    protected static final IntList typesPool = new IntList(32, 64);
    protected final TypeCodec getCodec() {
        return this.levelWorld.getCodec();
    }
    @Override
    public void clearState() {
    }
    public final IntList getTypes() {
        return this.readTypesList("types", typesPool);
    }
    protected IntList readTypes(final String s, final IntList list) {
        final String property = this.getProperty(s);
        if (property != null) {
            list.parse(property, ',', this.getCodec());
        }
        return list;
    }
    /**
     * Returns null when the property is missing or parses to no entries, so callers must check for
     * null, not for an empty list.
     */
    protected final IntList readTypesList(final String s, final IntList list) {
        list.clear();
        this.readTypes(s, list);
        if (list.size() == 0) {
            return null;
        }
        final IntList copy = (IntList) list.copy();
        copy.trim();
        return copy;
    }
    public void load(final XmlPullParser xmlPullParser, final String s) throws IOException, XmlPullParserException {
        // A parser at the wrong place is only logged; parsing still goes ahead from wherever the
        // parser stands.
        if (xmlPullParser.getEventType() != 2 || !xmlPullParser.getName().equals(s)) {
            EngineLog.error("LevelDataXml", "<init>", "Parsing must start from the the " + s + " start tag!");
        }
        int n = 0;
        // Header-only levels give parse a mode of 2 in place of 0; the same flag also stops
        // parseElement from reading the body.
        if (this.headerOnly) {
            n = 2;
        }
        this.parse(xmlPullParser, this, s, n, null);
    }
    protected boolean shouldSkipSentities(final XmlPullParser xmlPullParser) {
        return false;
    }
    protected void readAttributes(final XmlPullParser xmlPullParser, final boolean b) {
    }
    @Override
    protected Object parseValue(final XmlPullParser xmlPullParser, final String s, final Object o) throws IOException, XmlPullParserException {
        return this.parseElement(xmlPullParser, s, o);
    }
    /**
     * Returns null for the level tag, whose data goes into this object's fields, a new SceneEntity
     * for each sentity tag, and null for any other tag.
     */
    protected Object parseElement(final XmlPullParser xmlPullParser, final String str, final Object o) throws IOException, XmlPullParserException {
        final boolean equals = str.equals(this.getLevelTag());
        SceneEntity entity = null;
        if (equals) {
            this.readAttributes(xmlPullParser, this.headerOnly);
            this.readPropertiesHeader(xmlPullParser, null);
            if (!this.headerOnly) {
                // Moves the parser off the level start tag before the body is read.
                xmlPullParser.next();
                final Itemset shapeList = new Itemset(16);
                this.readExtra(xmlPullParser, shapeList);
                // An empty shape list is stored as null, so write then emits no shape list.
                this.setShapeList((shapeList.size() == 0) ? null : shapeList);
                this.sentities = new Itemset(8);
                if (!this.shouldSkipSentities(xmlPullParser)) {
                    // The cast below requires every child to be a SceneEntity, which is what the
                    // sentity branch builds.
                    final Object[] children = this.parseChildren(xmlPullParser, this, "sentity");
                    if (children != null) {
                        for (int n = 0; n < children.length; ++n) {
                            final SceneEntity child = (SceneEntity) children[n];
                            this.sentities.add(child);
                        }
                    }
                }
            }
        }
        else if (str.equals("sentity")) {
            entity = new SceneEntity(xmlPullParser, this.getCodec());
        }
        return entity;
    }
    protected void readExtra(final XmlPullParser xmlPullParser, final Itemset set) {
    }
    protected void readPropertiesHeader(final XmlPullParser xmlPullParser, final String[] array) {
        XmlAttributes.readInto(xmlPullParser, this.attributes.getMap(), array);
    }
    protected void writeHeader(final XmlSerializer xmlSerializer) throws IOException {
        XmlAttributes.writeAll(xmlSerializer, this.namespace, this.attributes.getMap());
    }
    protected void writeExtra(final XmlSerializer xmlSerializer, final String s) throws IOException {
    }
    public final void setProperty(final String s, final String value) {
        this.attributes.set(s, value);
    }
    protected void setShapeList(final Itemset shapeList) {
        this.shapeList = shapeList;
    }
    public final void setGameWorldSubType(final int n) {
        // The subtype is stored in codec-encoded string form under key 2001; getGameWorldSubType
        // decodes it back and gives 0 when the property is absent.
        this.getProperties().setString("gameWorldSubType", this.getCodec().encode(2001, n));
    }
    public final void setScoreGrades(final int[] array) {
        // Grades are joined with commas, e.g. {3, 5, 9} becomes "3,5,9"; getScoreGrades splits
        // that string and parses each part back.
        this.getProperties().setString("scoreGrades", StringUtil.joinWithChar(this.toStringArray(array), ','));
    }
    public final void setTypes(final IntList list) {
        this.setTypesProperty("types", list);
    }
    protected void setTypesProperty(final String s, final IntList list) {
        // A null or pair-free list leaves any existing value of the property untouched rather than
        // clearing it.
        if (list != null && list.pairCount() > 0) {
            this.setProperty(s, list.format(',', this.getCodec()));
        }
    }
    protected void finishLoad() {
        // prepareTypes runs first so subclasses can ready the state that createTypes reads; the
        // result then replaces the stored types property.
        this.prepareTypes();
        this.setTypes(this.createTypes());
    }
    protected void prepareTypes() {
    }
    protected abstract IntList createTypes();
    @Override
    public final void write(final XmlSerializer xmlSerializer) throws IOException {
        final String namespace = this.getNamespace();
        final String levelTag = this.getLevelTag();
        // XmlSerializer only accepts attributes right after startTag, so version, writeExtra and
        // writeHeader must all run before the shape and sentity lists are written.
        xmlSerializer.startTag(namespace, levelTag);
        xmlSerializer.attribute(namespace, "version", this.getVersion());
        this.writeExtra(xmlSerializer, namespace);
        this.writeHeader(xmlSerializer);
        if (this.shapeList != null) {
            XmlObject.writeList(xmlSerializer, this.shapeList);
        }
        if (this.sentities != null) {
            XmlObject.writeList(xmlSerializer, this.sentities);
        }
        xmlSerializer.endTag(namespace, levelTag);
    }
    public final String getProperty(final String s) {
        return this.attributes.getString(s);
    }
    protected String getVersion() {
        return "1.0";
    }
    protected final PropertyBag getProperties() {
        return this.attributes;
    }
    public final void copyPropertiesTo(final PropertyBag propertyBag) {
        propertyBag.merge(this.attributes, this.propertyNames);
    }
    protected final Itemset getSentities() {
        return this.sentities;
    }
    protected final GameLevel getLevelWorld() {
        return this.levelWorld;
    }
    /**
     * The world whose codec reads and writes the level's types; LevelLoader gives it every level
     * it makes.
     */
    final void setLevelWorld(final GameLevel levelWorld) {
        this.levelWorld = levelWorld;
    }
    /**
     * Set from the loader's LOAD_HEADER_ONLY option: load then reads only the level tag's
     * attributes.
     */
    final void setHeaderOnly(final boolean headerOnly) {
        this.headerOnly = headerOnly;
    }
    public final int getGameWorldSubType() {
        final String s = this.getProperties().getString("gameWorldSubType");
        if (s == null) {
            return 0;
        }
        return this.getCodec().decode(2001, this.getProperties().getStringOr("gameWorldSubType", s));
    }
    protected final String getNamespace() {
        return this.namespace;
    }
    protected String getLevelTag() {
        return "level";
    }
    /**
     * Integer.parseInt throws NumberFormatException on a non-numeric entry, so a malformed
     * scoreGrades property makes getScoreGrades fail.
     */
    protected int parseIndex(final String s) {
        return Integer.parseInt(s);
    }
    protected final String[] toStringArray(final int[] array) {
        final String[] array2 = new String[array.length];
        for (int i = 0; i < array.length; ++i) {
            array2[i] = this.intToString(array, i);
        }
        return array2;
    }
    public final int[] getScoreGrades() {
        final String string = this.getProperties().getString("scoreGrades");
        if (string != null) {
            final String[] splitTokens = StringUtil.splitTokens(string, ',', true);
            if (splitTokens != null) {
                return this.toIntArray(splitTokens);
            }
        }
        return null;
    }
    protected final int[] toIntArray(final String[] array) {
        final int length = array.length;
        final int[] array2 = new int[length];
        for (int i = 0; i < length; ++i) {
            array2[i] = this.parseIndex(array[i]);
        }
        return array2;
    }
    protected String intToString(final int[] array, final int n) {
        return Integer.toString(array[n]);
    }
}
