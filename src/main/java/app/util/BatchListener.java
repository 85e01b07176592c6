package app.util;

/** Told which range of a batch changed. */
public interface BatchListener {
	void markDirty(int offset, int count);
}
