package app.lib.engine.node;

import java.nio.ByteOrder;

import app.core.Copyable;
import app.entity.Entity;
import app.game.hud.ResourceTree;
import app.render.geom.Bounds;
import app.render.geom.RenderSink;
import app.scroll.RenderContext;
import game.engine.core.app.EngineEvent;

/**
 * Root of the engine's entities: a type id and a layer, given at construction and kept by
 * copies, and eight words of flag bits. Methods without a word index work on word 0; "has"
 * tests need every given bit.
 */
public abstract class FlaggedObject implements Copyable, Entity {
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

	public void setFlagState(int word, int bits, boolean on) {
		setFlag(word, bits, on);
	}

	public void setDirtyFlags(int bits) {
		flags[0] |= bits;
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

	public boolean hasFlag(int word, int bits) {
		return (flags[word] & bits) == bits;
	}

	public boolean hasFlagsMasked(int word, int bits) {
		return (flags[word] & bits) == bits;
	}

	public boolean hasFlagMasked(int word, int bits) {
		return (flags[word] & bits) == bits;
	}

	public boolean hasAnyFlag(int bits) {
		return (flags[0] & bits) != 0;
	}

	public boolean hasAnyStateFlags(int word, int bits) {
		return (flags[word] & bits) != 0;
	}

	/**
	 * The entity's kind: its type id, unless a subclass answers another.
	 */
	public int getKind() {
		return typeId;
	}

	protected int getTypeCode() {
		return typeId;
	}

	protected int getCategory() {
		return layer;
	}

	/**
	 * An entity is shown unless a subclass keeps its own visibility.
	 */
	public boolean isVisible() {
		return true;
	}

	/**
	 * @return the entity's bounds, or null for one that takes no room (the base)
	 */
	public Bounds getBoundingBox() {
		return null;
	}

	/**
	 * Hooks for the entities that lay out, draw, update, save and show state; the base entity has
	 * no layout, drawing or state of its own, so they do nothing here.
	 */
	public void refresh() {
	}

	public void render(RenderSink sink, RenderContext context) {
	}

	public void reset() {
	}

	public void update() {
	}

	public void saveState(ResourceTree store) {
	}

	public void drawContent(ResourceTree store, EngineEvent event) {
	}

	/**
	 * The order of the direct buffers handed to GL: the platform's own.
	 */
	protected static ByteOrder getByteOrder() {
		return ByteOrder.nativeOrder();
	}
}
