package entity.loader;

import app.game.hud.ResourceTree;
import app.util.Itemset;
import base.app.engine.collection.Pool;
import base.app.engine.io.DataStreams;

import java.io.DataInput;
import java.io.IOException;
import java.io.InputStream;

/**
 * An abstract entity loader that reads its objects from a <code>DataInput</code>
 * obtained through the <code>DataStreams</code> utility class.
 * 
 * @see base.app.engine.io.DataStreams
 */
public abstract class ObjectEntityLoader extends StreamEntityLoader {
	/**
	 * The objects read by <code>readObjects</code>.
	 */
	private Itemset objects;
	
	/**
	 * The version passed when wrapping the stream.
	 */
	private int version;
    
	/**
	 * Creates a new ObjectEntityLoader instance.
	 * 
	 * @param t A <code>ResourceTree</code> where the tag handled by this <code>EntityLoader</code> resides.
	 * @param tagValue An identifier for the tag that this tag handler manages.
	 * @param tagNames A list of names associated with this tag (only the first one is used by default).
	 * @param p A <code>Pool</code> object to use as factory for the <code>Itemset</code>
	 * that collects objects from the source data. If this argument is <code>null</code>, 
	 * a default pool is used instead.
	 * @param v the version of the loader.
	 */
	public ObjectEntityLoader(ResourceTree t, int tagValue, String[] tagNames, Pool p, int v) {
	    // The Pool is used only for the inherited buffer. The objects set below is created without
	    // one.
	    super(t, tagValue, tagNames, p);
		// This holds objects only while readObjects is looping; it is cleared once they are copied
		// out.
		this.objects = new Itemset(16, 16);
	    this.version = v;
	}
    
	/**
	 * Reads an object from the buffer or, past its end, from the objects
	 * read by <code>readObjects</code>.
	 * @param i A number identifying the requested object
	 * @return the requested Object.
	 */
	@Override
	public Object getElement(int i) {
	    // Indices continue past the buffer into objects. With 3 buffered objects, i = 5 gives
	    // super null and reads objects.get(5 - 1 - 3) = objects.get(1).
	    Object result = super.getElement(i);
	    if (result == null) {
	        result = this.objects.get(--i - this.getBuffer().size());
	    }
	    return result;
	}
	
	/**
	 * @see entity.loader.StreamEntityLoader#readStream(java.io.InputStream, app.util.Itemset)
	 */
	@Override
	protected void readStream(InputStream in, Itemset trg) throws IOException {
		// The header is read before the body. The wrapper is closed in finally even when either
		// step throws.
		DataInput src = null;
		try {
			// Wraps the stream for the version of this loader
			src = DataStreams.wrap(in, this.version);
			this.readHeader(src);
			this.readAll(src, trg);
		} finally {
			if (src != null) {
				((InputStream) src).close();
			}		
		}
	}
	
	protected int getVersion() {
	    return this.version;
	}
	
	/**
	 * Reads an entry from the stream.
	 * @param i a number signalling the request
	 * @param extra an additional argument for the request
	 * @param in the <code>DataInput</code> containing the stream.
	 * @return the Object read.
	 * @throws IOException if an I/O error occurs.
	 */
	public abstract Object readEntry(int i, Object extra, DataInput in) throws IOException;
	
	/**
	 * Extendable method for implementations to read a single object.
	 * @param in the <code>DataInput</code> containing the data to use.
	 * @param v the number of objects read so far.
	 * @return the Object read or <code>null</code> if there is nothing to keep.
	 * @throws IOException if an I/O error occurs.
	 */
	protected abstract Object readObject(DataInput in, int v) throws IOException;
	
	/**
	 * Reads all objects from the stream into <code>t</code>.
	 *	
	 * @param in the <code>DataInput</code> containing the data to use
	 * @param t the destination for the objects read.
	 */
	protected abstract void readAll(DataInput in, Itemset t) throws IOException;
	
	/**
	 * Calls <code>readObject</code> while the stream has data available and
	 * returns the non-null results.
	 * 
	 * @param in the <code>DataInput</code> containing the data to use
	 * @return the objects read, or <code>null</code> if none.
	 * @throws IOException if an I/O error occurs.
	 */
	protected Object[] readObjects(DataInput in) throws IOException {
		// The loop ends when available() reports 0, which needs the same DataInput-as-InputStream
		// cast.
		while (((InputStream) in).available() > 0) {
			// Nulls are not kept, so the count passed counts only kept objects.
			Object o = this.readObject(in, this.objects.size());
			if (o != null) {
				this.objects.add(o);
			}
		}
		Object[] result = null;
		int c = this.objects.size();
		// no need to do extra handling if empty
		if (c > 0) {
			result = new Object[c];
			this.objects.copyTo(result);
			// It is cleared only after copying, so the next call starts empty and the returned
			// array is unaffected.
			this.objects.clear();
		}
		return result;
	}
	
	/**
	 * Reads the header of the serialized data.
	 * @param in the <code>DataInput</code> containing the header, if any
	 * @throws IOException if an I/O error occurs. 
	 */
	protected abstract void readHeader(DataInput in) throws IOException;
}
