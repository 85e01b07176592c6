package game.engine.core.persist;

import java.io.IOException;

/**
 * Something that writes itself as an entry of a Writer.
 */
public interface Writable {

    void writeTo(Writer writer) throws IOException;
}
