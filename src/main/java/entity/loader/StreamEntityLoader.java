package entity.loader;

import app.game.hud.ResourceTree;
import app.util.Itemset;
import base.app.engine.collection.Pool;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * An <code>EntityLoader</code> that makes use of byte streams.
 */
public abstract class StreamEntityLoader extends EntityLoader {
	public StreamEntityLoader(ResourceTree t, int tagValue, String[] tagNames, Pool p) {
		super(t, tagValue, tagNames, p);
	}
	
	/* (non-Javadoc)
	 * @see entity.loader.EntityLoader#parse(byte[], int, app.util.Itemset)
	 */
	@Override
	protected final int parse(byte[] source, int i, Itemset trg) throws IOException {
		ByteArrayInputStream in = null;
		int result;
		try {
			in = new ByteArrayInputStream(source, i, source.length - i);
			this.readStream(in, trg);	
			// The count is the size of trg after reading, so it also counts anything already in
			// trg.
			result = trg.size();
		} finally {
			if (in != null) {
				in.close();
			}
		}
		return result;
	}
	
	/* (non-Javadoc)
	 * @see entity.loader.EntityLoader#serialize(int, java.lang.Object)
	 */
	@Override
	protected final byte[] serialize(int a, Object trg) throws IOException {
		ByteArrayOutputStream out = null;
		byte[] result = null;
		try {
			out = new ByteArrayOutputStream();
			this.writeStream(out, a, trg);
			// Nothing written yields null
			result = (out.size() > 0) ? out.toByteArray() : null; 
		} finally {
			if (out != null) {
				out.close();
			}
		}
		return result;
	}
	
	/**
	 * Reads objects from a stream.
	 * 
	 * @param in the <code>InputStream</code> where data resides
	 * @param trg the <code>Itemset</code> where objects are stored. 
	 */
	protected abstract void readStream(InputStream in, Itemset trg) throws IOException;
	
	/**
	 * This method does nothing by default
	 * 
	 * @param out the OutputStream to write to.
	 * @param a a number indicating what object to pick.
	 * @param trg the optional object that is to be persisted. 
	 */
	protected void writeStream(OutputStream out, int a, Object trg) throws IOException {
	    
	}
}
