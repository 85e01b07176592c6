package entity.loader;

import base.app.engine.tree.FieldWriter;
import app.render.frame.Frame;
import app.game.hud.ResourceTree;
import base.app.engine.tree.TagHandler;
import base.app.engine.tree.TagUtil;
import base.app.engine.tree.encoding.Encodings;
import app.util.Itemset;
import base.app.engine.collection.Pool;
import base.app.engine.collection.Pools;
import base.app.engine.stack.ObjectStack;

import java.io.IOException;
import java.util.Objects;

/**
 * A tag handler that turns the byte content of a frame into objects and
 * encodes objects back into bytes. The decoded object is stored in field 0
 * of the frame; field 2 is set as given.
 */
public abstract class EntityLoader implements TagHandler, FieldWriter {
    /**
     * An <code>ObjectStack</code> used by <code>currentContext</code>. It holds
     * the frames currently being decoded.
     */
    private ObjectStack contextStack;
    
    /**
     * An <code>Itemset</code> used by the methods <code>parse, collect</code>.
     */
    private Itemset buffer;
    
    /**
     * The <code>ResourceTree</code> where the node managed by this <code>EntityLoader</code> 
     * resides.
     */
    protected final ResourceTree tree;
    
    /**
     * These names are returned by getNames and getTagName only when the queried identifier equals
     * tag.
     */
    private final String[] tagNames;
    private Pool pool;
    private final int tag;
    private ObjectStack nameStack;
    private boolean singleResult;
    
    /**
     * Creates a new <code>EntityLoader</code> instance.
     *  
     * @param t A <code>ResourceTree</code> where the tag handled by this <code>EntityLoader</code> resides.
     * @param tagValue An identifier for the tag that this tag handler manages.
     * @param tagNames A list of names associated with this tag (only the first one is used by default).
     * @param p A <code>Pool</code> object to use as factory for the <code>Itemset</code>
     * that collects objects from the source data. If this argument is <code>null</code>, 
     * a default pool is used instead.
     */
    public EntityLoader(ResourceTree t, int tagValue, String[] tagNames, Pool p) {
        // Both are stacks so that a decode or encode nested inside another leaves the outer frame
        // and name on top once it finishes.
        this.contextStack = new ObjectStack(4, 4);
        this.nameStack = new ObjectStack(4, 4);
        this.tree = t;
        this.tag = tagValue;
        this.tagNames = tagNames;
        if (p != null) {
            this.pool = p;
        } else {
            this.pool = Pools.defaultPool();
        }
        // One buffer is shared by every decode call on this loader; decode clears it after a
        // non-empty result.
        this.buffer = new Itemset(64, 64, this.pool);
    }
    
    /**
     * Field 0 receives the decoded form of the given bytes or string; field 2
     * receives the value as it is.
     */
    @Override
    public void writeField(Frame frame, int field, Object value) {
        // Fields other than 0 and 2 are ignored.
        if (field == 0) {
            if (value != null) {
                // We record the frame as context
                this.contextStack.push(frame);
                // The frame is pushed before the try and popped in finally, so the context stack
                // stays balanced even when decoding fails.
                try {
                    // Strings are decoded from their bytes
                    byte[] v = (value instanceof String) ? ((String) value).getBytes() : (byte[]) value; 
                    // If decode throws, value keeps the original string or bytes, and field 0
                    // receives that instead of a decoded object.
                    value = this.decode(this.tag, frame.getName(), v, 0, v.length);
                } catch (Exception ex) {
                    // ignore
                } finally {
                    // currentContext no longer returns this frame
                    this.contextStack.pop();
                }
            }
            // A null value is stored without decoding. A decode that reads no objects also stores
            // null.
            frame.setValue(0, value);
        } else if (field == 2) {
            frame.setValue(2, value);
        }
    }
    
    /* (non-Javadoc)
     * @see base.app.engine.tree.TagHandler#getNames(int)
     */
    @Override
    public final String[] getNames(int tv) {
        // getTagName relies on this null for foreign identifiers.
        return this.isTag(tv) ? this.tagNames : null;
    }
    
    /**
     * Registers this loader for the frame's tag and passes the frame on to
     * the handler of that tag.
     */
    @Override
    public void dispatch(Frame frame) throws IOException {
        // The handler is taken from the tree before the frame is told to route this tag to this
        // loader, and the frame is then handed to it.
        int cTag = TagUtil.toId(frame.getTag());
        TagHandler handler = this.tree.getHandler(cTag);
        frame.setHandler(cTag, this);
        handler.dispatch(frame);
    }
    
    /**
     * Sets the name of the current context to the tree's name for the given
     * identifier. Does nothing outside of a decoding phase.
     * 
     * @param tv the identifier of the new context.
     */
    protected void setTagName(int tv) {
        // Outside decode the context stack is empty, so this does nothing.
        Frame cExpr = this.currentContext();
        if (cExpr != null) cExpr.setName(this.tree.getName(tv));
    }
    
    /**
     * Retrieves the encoded name of the object currently being decoded or encoded.
     * 
     * @return the name of the current object.
     */
    protected final String getCurrentName() {
        // The name is pushed only by decode and encode, so this is meant to be called from parse
        // or serialize.
        return Encodings.encode((String) this.nameStack.peek());
    }
    
    /**
     * An <code>Itemset</code> used by the methods <code>parse, collect</code>.
     * @return the buffer used by this EntityLoader
     */
    protected Itemset getBuffer() {
        return this.buffer;
    }
    
    /**
     * Default implementation based on the value received during construction.
     * @see base.app.engine.tree.TagHandler#isTag(int)
     */
    @Override
    public boolean isTag(int tv) {
        return (tv == this.tag);
    }
    
    /* (non-Javadoc)
     * @see base.app.engine.tree.TagHandler#reset()
     */
    @Override
    public void reset() {
        // Do nothing by default
    }
    
    /**
     * Reads one of the objects held in the buffer.
     * @param index A number identifying the requested object: 1 is the first.
     * @return the requested Object or <code>null</code> if the number is past the end.
     */
    protected Object getElement(int index) {      
        // Indices are 1-based. With 3 buffered objects, index 3 reads get(2) and index 4 returns
        // null.
        return (--index < this.buffer.size()) ? this.buffer.get(index) : null;
    }
    
    /**
     * Retrieves the frame currently being decoded.
     * 
     * @return a <code>Frame</code>, or <code>null</code> if called outside
     * of a decoding phase.
     */
    protected final Frame currentContext() {
        // A frame is on the stack only while writeField is decoding it.
        return !this.contextStack.isEmpty() ? (Frame) this.contextStack.peek() : null;
    }
    
    /**
     * Helper method for implementations of this <code>EntityLoader</code> that
     * require access to the <code>ResourceTree</code> where they reside.
     * 
     * @return the <code>ResourceTree</code> that owns this <code>EntityLoader</code>.
     */
    protected final ResourceTree getTree() {
        return this.tree;
    }
    
    /**
     * Finds a name in the tree, sets it as the name of the current context
     * and returns the tree's object for it.
     * 
     * @param name the name to match, not <code>null</code>.
     * @param space the space to search in.
     * @return the object the tree holds for the match.
     */
    protected Object lookup(String name, int space) {
        Objects.requireNonNull(name);
        ResourceTree t = this.getTree();
        // The name of the match becomes the current frame's name before its object is returned, so
        // the frame is renamed even though only the object is handed back.
        int i = t.find(name, space, 9);
        this.setTagName(i);
        return t.get(i);
    }
    
    /**
     * Combines the decoded objects into the result of <code>decode</code>:
     * the first object in single-result mode, otherwise all of them.
     * 
     * @param b the Itemset from which the objects can be collected. 
     * @return the collected content. 
     */
    protected Object collect(Itemset b) {
        // With singleResult false, all buffered objects are returned. Otherwise only the first is
        // returned and the rest are dropped.
        return this.singleResult ? b.get(0) : b.getAll();
    }
    
    /**
     * Reads a number of objects from a byte array.
     * @param source An byte array containing the data to deserialize
     * @param i the position to start reading from in <code>source</code>
     * @param trg the destination for the objects read.
     * @return the number of objects read, or 0 if none.
     * @throws IOException if an I/O error occurs.
     */
    protected abstract int parse(byte[] source, int i, Itemset trg) throws IOException;
    
    /**
     * Decodes data from a byte array. The objects read are combined by
     * <code>collect</code>.
     * @param frame the tag identifier of this operation.
     * @param name the name of the object being decoded.
     * @param buf An byte array containing the data to deserialize.
     * @param from the position to start reading from in the array <code>buf</code>
     * @param len the number of bytes from <code>from</code> onward: if 
     * the array <code>buf</code> is shorter than (<code>from + len</code>) this
     * method throws <code>IndexOutOfBoundsException</code>.
     * @return the collected result, or <code>null</code> if no object was read.
     * @throws IOException if an I/O error occurs.
     */
    public final Object decode(int frame, String name, byte[] buf, int from, int len) throws IOException {
        // len is only checked here; parse is given just the start position.
        if (from < 0 || from + len > buf.length) {
            throw new IndexOutOfBoundsException();
        }
        // The name must be pushed before parse so getCurrentName works while objects are read.
        this.nameStack.pushName(name);
        int result;
        try {
            result = this.parse(buf, from, this.buffer);
        } catch (IOException ex) {
            // Objects read before the failure are not kept for later decodes
            this.buffer.clear();
            throw ex;
        } finally {
            // Remove the name used to produce objects
            this.nameStack.pop();
        }
        // A zero count returns null without collecting.
        if (result == 0) {
            return null;
        } else {
            // We combine them to obtain the result
            Object o = this.collect(this.buffer);
            // The buffer is cleared after collect, so collect sees this call's objects.
            this.buffer.clear();
            return o;
        }
    }
    
    /**
     * Transfers objects to a byte array according to a specific protocol.
     * @param a a number identifying the objects
     * @param trg the object to serialize.
     * @return an array containing encoded data, or <code>null</code>. 
     * @throws IOException if an I/O error occurs.
     */
    protected abstract byte[] serialize(int a, Object trg) throws IOException;
    
    /**
     * Encodes an object into bytes under the given name.
     * @param frame the tag identifier passed to <code>serialize</code>.
     * @param name the name of the object being encoded.
     * @param trg the object to serialize.
     * @return the encoded content or <code>null</code>. 
     * @throws IOException if an I/O error occurs.
     */
    public final byte[] encode(int frame, String name, Object trg) throws IOException {
        // Same as decode: the name is pushed before serialize so getCurrentName can see it.
        this.nameStack.pushName(name);
        byte[] result = this.serialize(frame, trg);
        this.nameStack.pop();
        return result;
    }

    /**
     * Encodes the object and passes the bytes to the handler of tag 0,
     * after registering this loader for that tag on the frame.
     */
    @Override
    public void write(Frame fr, Object trg) throws IOException {
        // The tag 0 handler is fetched first. The encoded bytes, which may be null, are passed to
        // it after this loader is registered for tag 0 on the frame.
        TagHandler handler = this.tree.getHandler(0);
        byte[] data = this.encode(fr.getTag(), fr.getName(), trg);
        fr.setHandler(0, this);
        handler.write(fr, data);
    }
    
    /**
     * Retrieves the first of the previously set list of names associated with
     * this tag.
     */
    @Override
    public String getTagName(int tv) {
        String[] names = this.getNames(tv);
        // Only the first name is used; any further names are ignored.
        return names != null ? names[0] : null;
    }
}
