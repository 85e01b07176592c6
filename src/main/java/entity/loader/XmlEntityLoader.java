package entity.loader;

import app.game.hud.ResourceTree;
import app.util.Itemset;
import base.app.engine.collection.Pool;
import app.log.EngineLog;
import base.app.engine.xml.XmlTags;
import base.app.engine.xml.factory.pull.XmlFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * An entity loader that reads and writes its objects as XML documents.
 */
public abstract class XmlEntityLoader extends StreamEntityLoader {
	/**
	 * A <code>String</code> used in the (de)serialisation process.
	 */
	private String encoding; 
	
	/**
	 * Creates a new XmlEntityLoader instance.
	 * 
	 * @param t A <code>ResourceTree</code> where the tag handled by this <code>EntityLoader</code> resides.
	 * @param tagValue An identifier for the tag that this tag handler manages.
	 * @param p A <code>Pool</code> object to use as factory for the <code>Itemset</code>
	 * that collects objects from the source data. If this argument is <code>null</code>, 
	 * a default pool is used instead.
	 */
	public XmlEntityLoader(ResourceTree t, int tagValue, Pool p) {
		// All XML loaders share the tag names in XmlTags.NAMES.
		super(t, tagValue, XmlTags.NAMES, p);
		// The default for both reading and writing
		this.encoding = "UTF-8";
	}
    
	/* (non-Javadoc)
	 * @see entity.loader.StreamEntityLoader#readStream(java.io.InputStream, app.util.Itemset)
	 */
	@Override
	protected void readStream(InputStream in, Itemset trg) throws IOException {
		XmlPullParser xpp = XmlFactory.newParser();
		String fault = null;
		try {
			// The encoding given here is the one the parser uses for the input.
			xpp.setInput(in, this.encoding);
			this.readXml(xpp, trg);
		} catch (XmlPullParserException ex) {
			// Parse errors become an IOException carrying the parser's line number. An IOException
			// thrown by readXml passes through unchanged.
			fault = EngineLog.formatError("EntityLoaderXml", "loadObjects", "Fatal error in XML at line " + xpp.getLineNumber() + "\n" + ex.getMessage());
		}
		if (fault != null) {
			throw new IOException(fault);
		}
	}

	/**
	 * @see entity.loader.StreamEntityLoader#writeStream(java.io.OutputStream, int, java.lang.Object)
	 */
	@Override
	protected void writeStream(OutputStream out, int a, Object trg) throws IOException {
		// Any exception during writing, including IOException, is turned into a new IOException
		// that holds only the message text.
		String fault = null;
		// Make new XML serializer
		XmlSerializer xps = XmlFactory.newSerializer();
		try {
			String encoding = this.getEncoding();
			// The output must be set before startDocument. The document is declared with
			// standalone="no".
			xps.setOutput(out, encoding);
			
			// Start XML serializer
			xps.startDocument(encoding, Boolean.FALSE);
			// Set indent for prettyprint
			xps.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);
			
			// Do document
			this.writeXml(xps, a, trg);
			// endDocument closes any tags left open by writeXml and flushes the output.
			xps.endDocument();
		} catch (Exception ex) {
			fault = EngineLog.formatError("EntityLoaderXml", "saveObjects", "Fatal error writing XML!\n" + ex.getMessage());
		}
		if (fault != null) {
			throw new IOException(fault);
		}
	}
	
	/**
	 * A method for subclasses to know what this <code>XmlEntityLoader</code>
	 * considers the character encoding of the document.
	 * 
	 * @return the encoding used when reading or writing, as a String.
	 */
	protected final String getEncoding() {
		return this.encoding;
	}
	
	/**
	 * Reads the document and stores objects into an <code>Itemset</code>.
	 * 
	 * @param xpp the <code>XmlPullParser</code> initialized with the document.
	 * @param trg the <code>Itemset</code> that must collect the objects.
	 * @throws IOException if an I/O error occurs.
	 * @throws XmlPullParserException if the document cannot be parsed.
	 */
	protected abstract void readXml(XmlPullParser xpp, Itemset trg) throws IOException, XmlPullParserException;
	
	/**
	 * Writes objects into a new XML document. Does nothing by default.
	 * 
	 * @param xps the <code>XmlSerializer</code> initialized with the document.
	 * @param a a number indicating what object to write.
	 * @param trg the object to write.
	 * @throws IOException if an I/O error occurs.
	 */
	protected void writeXml(XmlSerializer xps, int a, Object trg) throws IOException {
			
	}	
}
