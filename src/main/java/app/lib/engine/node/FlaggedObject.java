package app.lib.engine.node;

import app.core.Copyable;

/**
 * Root of the engine's entities: a type id and a layer, given at construction and kept by
 * copies, and eight words of flag bits. Methods without a word index work on word 0; "has"
 * tests need every given bit.
 */
public abstract class FlaggedObject implements Copyable {
	private static final int WORDS = 8;

	private final int[] flags = new int[WORDS];
	final int typeId;
	final int layer;

	protected FlaggedObject(int typeId, int layer) {
		this.typeId = typeId;
		this.layer = layer;
	}

	/**
	 * A copy takes over the type, the layer and the flags.
	 */
	protected FlaggedObject(FlaggedObject other) {
		this(other.typeId, other.layer);
		System.arraycopy(other.flags, 0, flags, 0, WORDS);
	}

	public int getFlags(int word) {
		return flags[word];
	}

	/**
	 * Reads a flag word; an argument past the word indices is a mask on word 0.
	 */
	public int getFlagBits(int word) {
		return word < WORDS ? flags[word] : flags[0] & word;
	}

	public void setFlags(int bits) {
		flags[0] |= bits;
	}

	public void setFlags(int word, int bits) {
		flags[word] |= bits;
	}

	public void addFlags(int bits) {
		flags[0] |= bits;
	}

	public void addFlags(int word, int bits) {
		flags[word] |= bits;
	}

	public void enableFlags(int bits) {
		flags[0] |= bits;
	}

	public void setBits(int bits) {
		flags[0] |= bits;
	}

	public void setBits(int word, int bits) {
		flags[word] |= bits;
	}

	public void setMaskBits(int bits) {
		flags[0] |= bits;
	}

	public void setFlagBits(int word, int bits) {
		flags[word] |= bits;
	}

	public void markStateFlags(int word, int bits) {
		flags[word] |= bits;
	}

	/**
	 * Replaces the whole word.
	 */
	public void setFlagsMask(int word, int bits) {
		flags[word] = bits;
	}

	public void setFlag(int bits) {
		flags[0] |= bits;
	}

	public void setFlag(int bits, boolean on) {
		setFlag(0, bits, on);
	}

	public void setFlagValue(int bits, boolean on) {
		setFlag(0, bits, on);
	}

	public void setFlag(int word, int bits, boolean on) {
		if (on)
			flags[word] |= bits;
		else
			flags[word] &= ~bits;
	}

	public void clearFlag(int bits) {
		flags[0] &= ~bits;
	}

	public void clearFlag(int word, int bits) {
		flags[word] &= ~bits;
	}

	public void clearFlags(int bits) {
		flags[0] &= ~bits;
	}

	public void clearFlags(int word, int bits) {
		flags[word] &= ~bits;
	}

	public void clearStateFlags(int word, int bits) {
		flags[word] &= ~bits;
	}

	public boolean hasFlag(int bits) {
		return (flags[0] & bits) == bits;
	}

	public boolean hasFlags(int bits) {
		return (flags[0] & bits) == bits;
	}

	public boolean testFlag(int bits) {
		return (flags[0] & bits) == bits;
	}

	public boolean isFlagSet(int bits) {
		return (flags[0] & bits) == bits;
	}

	public boolean isFlagSet(int word, int bits) {
		return (flags[word] & bits) == bits;
	}

	public boolean hasFlags(int word, int bits) {
		return (flags[word] & bits) == bits;
	}

	public boolean hasStateFlags(int word, int bits) {
		return (flags[word] & bits) == bits;
	}

	public boolean hasFlagBits(int word, int bits) {
		return (flags[word] & bits) == bits;
	}

	public boolean hasAnyFlag(int bits) {
		return (flags[0] & bits) != 0;
	}

	public boolean hasAnyStateFlags(int word, int bits) {
		return (flags[word] & bits) != 0;
	}
}
