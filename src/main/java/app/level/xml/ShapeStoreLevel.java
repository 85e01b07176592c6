/*
 * Adds two optional shape stores to a level: an image store and a model store. Each store has a
 * comma-separated list of store names and a list of file names, kept as attributes of the level
 * tag. readAttributes and writeExtra read and write both pairs alongside the base level's own
 * attributes. The get and set helpers choose the matching pair of fields by comparing the given
 * store with the two store getters. After the base finishLoad has stored the types, finishLoad
 * prepares the stores from the scene entities and, when a full body was parsed, calls the
 * onAfterLoad hook.
 */
package app.level.xml;

import app.util.IntList;
import app.util.Itemset;
import game.level.GameLevel;
import game.level.ShapeTile;
import app.scene.entity.SceneEntities;
import app.scene.entity.SceneEntity;
import app.shape.ShapeStore;
import app.shape.image.ImageShapeStore;
import app.shape.model.ModelShapeStore;
import app.text.StringUtil;
import app.xml.pull.util.XmlAttributes;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public abstract class ShapeStoreLevel extends LevelXmlBase {
    /**
     * The first list of each pair belongs to the image store and the second to the model store; a
     * store whose getter returns null never has its attributes read or written.
     */
    private Itemset shapeStoreList;
    private Itemset shapeStore3DList;
    private ImageShapeStore shapeStore;
    private ModelShapeStore shapeStore3D;
    private Itemset shapeStoreImageFileNames;
    private Itemset shapeStoreDataFileNames3D;
    /**
     * Gathers the shapes of each scene entity into one set, then looks up the world tile at each
     * first and second value pair of the level's types, so the level must hold at least one types
     * entry.
     */
    protected Itemset collectShapes(final Itemset itemset, final ShapeStore itemsetNode) {
        final int n2 = itemset.size();
        final Itemset set = new Itemset(64);
        for (int i2 = 0; i2 < n2; ++i2) {
            SceneEntities.collectShapes((SceneEntity) itemset.get(i2), set);
        }
        final GameLevel levelWorld = this.getLevelWorld();
        final IntList types = this.getTypes();
        final int k = types.pairCount();
        for (int l = 0; l < k; ++l) {
            final ShapeTile tile = levelWorld.getEntityAt(types.getFirst(l), types.getSecond(l));
            if (tile != null && tile.getRenderer() != null) {
                throw null;
            }
        }
        if (set.size() > 0) {
            final String first = (String) set.get(0);
            throw null;
        }
        return set;
    }
    protected void onAfterLoad() {
    }
    private void readShapeStoreAttributes(final XmlPullParser xmlPullParser, final boolean b, final ShapeStore itemsetNode, final String s, final String s2) {
        if (itemsetNode != null) {
            // Each attribute is split on commas, e.g. shapeStores="a,b" gives a two-item list; a
            // missing attribute leaves the current list as it is.
            final String f = XmlAttributes.getAttribute(xmlPullParser, s);
            final String f2 = XmlAttributes.getAttribute(xmlPullParser, s2);
            if (f != null) {
                this.setShapeStoreList(itemsetNode, StringUtil.splitToList(f, ',', true));
            }
            if (f2 != null) {
                this.setFileNames(itemsetNode, StringUtil.splitToList(f2, ',', true));
            }
        }
    }
    private void writeShapeStoreAttributes(final XmlSerializer xmlSerializer, final String s, final ShapeStore itemsetNode, final String s2, final String s3) throws IOException {
        if (itemsetNode != null) {
            final Itemset shapeStoreList = this.getShapeStoreList(itemsetNode);
            final Itemset fileNames = this.getFileNames(itemsetNode);
            // Null or empty lists produce no attribute, so a level read back from that output
            // keeps a null list.
            if (shapeStoreList != null && shapeStoreList.size() > 0) {
                xmlSerializer.attribute(s, s2, StringUtil.joinList(shapeStoreList, ','));
            }
            if (fileNames != null && fileNames.size() > 0) {
                xmlSerializer.attribute(s, s3, StringUtil.joinList(fileNames, ','));
            }
        }
    }
    @Override
    protected void readAttributes(final XmlPullParser xmlPullParser, final boolean b) {
        super.readAttributes(xmlPullParser, b);
        this.readShapeStoreAttributes(xmlPullParser, b, this.getShapeStore(), "shapeStores", "shapeStoreImageFileNames");
        this.readShapeStoreAttributes(xmlPullParser, b, this.getShapeStore3D(), "shapeStores3D", "shapeStoreDataFileNames3D");
    }
    @Override
    protected void writeExtra(final XmlSerializer xmlSerializer, final String s) throws IOException {
        super.writeExtra(xmlSerializer, s);
        this.writeShapeStoreAttributes(xmlSerializer, s, this.getShapeStore(), "shapeStores", "shapeStoreImageFileNames");
        this.writeShapeStoreAttributes(xmlSerializer, s, this.getShapeStore3D(), "shapeStores3D", "shapeStoreDataFileNames3D");
    }
    @Override
    protected void finishLoad() {
        // Types are stored before the stores are prepared; onAfterLoad runs only when sentities is
        // set, which happens only when parseElement read a full, non-header body.
        super.finishLoad();
        this.initStores();
        if (this.getSentities() != null) {
            this.onAfterLoad();
        }
    }
    public final ImageShapeStore getShapeStore() {
        return this.shapeStore;
    }
    public final ModelShapeStore getShapeStore3D() {
        return this.shapeStore3D;
    }
    public final Itemset getFileNames(final ShapeStore store) {
        // Stores are matched by identity, not equals; a store that is neither getter's object
        // gives null, and when both getters return null any null argument matches the image
        // fields.
        if (store == this.getShapeStore()) {
            return this.shapeStoreImageFileNames;
        }
        if (store == this.getShapeStore3D()) {
            return this.shapeStoreDataFileNames3D;
        }
        return null;
    }
    public final Itemset getShapeStoreList(final ShapeStore store) {
        if (store == this.getShapeStore()) {
            return this.shapeStoreList;
        }
        if (store == this.getShapeStore3D()) {
            return this.shapeStore3DList;
        }
        return null;
    }
    protected void setFileNames(final ShapeStore store, final Itemset itemset) {
        // A store that matches neither getter is ignored and nothing is stored.
        if (store == this.getShapeStore()) {
            this.shapeStoreImageFileNames = itemset;
        }
        else if (store == this.getShapeStore3D()) {
            this.shapeStoreDataFileNames3D = itemset;
        }
    }
    protected void setShapeStoreList(final ShapeStore store, final Itemset shapeStoreList) {
        if (store == this.getShapeStore()) {
            this.shapeStoreList = shapeStoreList;
        }
        else if (store == this.getShapeStore3D()) {
            this.shapeStore3DList = shapeStoreList;
        }
    }
    protected void initStore(final ShapeStore store, final Itemset itemset) {
        // Only a store that exists and had no name list read from the level tag is built from the
        // scene entities.
        if (store != null && this.getShapeStoreList(store) == null) {
            this.collectShapes(itemset, store);
            new Itemset(8, 16);
            new Itemset(8, 16);
            throw null;
        }
    }
    protected void initStores() {
        // Header-only levels have no sentities, so neither store is touched.
        final Itemset sentities = this.getSentities();
        if (sentities != null) {
            this.initStore(this.getShapeStore(), sentities);
            this.initStore(this.getShapeStore3D(), sentities);
        }
    }
    @Override
    protected Object parseValue(final XmlPullParser xmlPullParser, final String s, final Object o) throws IOException, XmlPullParserException {
        return this.parseElement(xmlPullParser, s, o);
    }
}
