package base.app.engine.tree;

import java.io.IOException;

import app.render.frame.Frame;

/**
 * Reads and writes the frames of one tag of a tree.
 */
public interface TagHandler extends FieldWriter {
    /**
     * Loads the frame's content and hands it to the frame's handler for its tag.
     */
    void dispatch(Frame frame) throws IOException;

    /**
     * Stores the value of the frame.
     */
    void write(Frame frame, Object value) throws IOException;

    /**
     * @return the names of the tag, or null when the identifier is not this handler's tag.
     */
    String[] getNames(int tag);

    String getTagName(int tag);

    boolean isTag(int tag);

    void reset();
}
