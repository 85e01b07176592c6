package base.app.engine.tree;

import app.render.frame.Frame;

/**
 * Receives the values of a frame's fields: 0 is the decoded object, 1 the stored bytes, 2 the
 * value as given.
 */
public interface FieldWriter {
    void writeField(Frame frame, int field, Object value);
}
