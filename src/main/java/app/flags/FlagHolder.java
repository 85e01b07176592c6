package app.flags;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * An object with a set of flag bits that are saved with it. Subclasses save their own data in
 * writeData/readData after calling the super method.
 */
public abstract class FlagHolder {
    private int flags;

    protected FlagHolder() {
    }

    protected FlagHolder(FlagHolder other) {
        this.flags = other.flags;
    }

    public boolean hasFlag(int flag) {
        return (flags & flag) == flag;
    }

    public void setFlag(int flag) {
        flags |= flag;
    }

    public void clearFlag(int flag) {
        flags &= ~flag;
    }

    public int getFlags() {
        return flags;
    }

    /** The level this object belongs to; -1 for objects outside any level. */
    public int getLevelId() {
        return -1;
    }

    public void readData(DataInput input, int version) throws IOException {
        flags = input.readInt();
    }

    public void writeData(DataOutput output) throws IOException {
        output.writeInt(flags);
    }
}
