/*
 * Labeled entity record holding a grid size, a flip flag, an x/y offset and a second label. The
 * entity loader fills it from a stream under entry id 1000, the same id the constructor passes up.
 */
package app.io.records;

import app.entity2.LabeledEntity;
import entity.loader.ObjectEntityLoader;

import java.io.DataInput;
import java.io.IOException;

public class PropertyRecord extends LabeledEntity {

    public int columns;
    public int rows;
    public boolean flipped;
    public int offsetX;
    public int offsetY;
    public String label2;

    public PropertyRecord() {
        super(1000);
    }

    /**
     * Copies every field, so the new record starts with the same grid, offset and labels as the
     * original.
     */
    protected PropertyRecord(PropertyRecord other) {
        super(other);
        this.columns = other.columns;
        this.rows = other.rows;
        this.flipped = other.flipped;
        this.offsetX = other.offsetX;
        this.offsetY = other.offsetY;
        this.label2 = other.label2;
    }

    @Override
    public Object copy() {
        return new PropertyRecord(this);
    }

    @Override
    public void readFrom(DataInput in, ObjectEntityLoader loader) throws IOException {
        loader.readEntry(1000, this, in);
    }
}
