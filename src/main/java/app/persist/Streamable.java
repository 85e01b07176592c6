package app.persist;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Object saved as tagged data blocks: writeData writes each block after its tag, readData reads
 * the block of one tag.
 */
public interface Streamable {
	void readData(DataInput input, int tag) throws IOException;

	void writeData(DataOutput output) throws IOException;
}
