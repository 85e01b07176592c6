/*
 * Groups a fixed array of Stage children under one group id, capacity, type name and descriptor,
 * and makes itself each child's segment when built and when copied. Progress queries scan the
 * leading run of children that are completed or have a result. Merging, swapping and range
 * shifting change the array in place. The flag mask from the child search is computed on first
 * request and cached. Saving writes, for each child that needs it, its level id and then its own
 * record, and ends with a marker; reading maps each id back to a child slot through the level
 * mapper's column until that marker.
 */
package game.level;

import app.persist.Persistable;
import game.io.Serializer;
import game.node.NodeBase;
import app.util.NodeUtil;
import app.flags.ArraySearch;
import app.ui.text.TextLabel;
import app.util.ArrayUtil;
import app.util.Itemset;
import game.visit.ArrayCopier;
import game.visit.NodeTraversal;
import game.visit.Visitable;
import app.base.engine.util.Visitor;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class CompositeNode extends NodeBase implements Persistable, Visitable {
	private final int capacity;
	private final int groupId;
	private final Stage children[];
	private String title;
	private final TextLabel descriptor;
	private final int combinedMask;
	private final String typeName;
	private String altName;
	/**
	 * A value of -1 means not yet computed, and getFlags fills it in once; a copy made with the
	 * copy constructor starts again at -1.
	 */
	private int cachedFlags = -1;
	private int lastIndex = -1;

	public CompositeNode(int groupId, int capacity, String typeName, TextLabel descriptor, Stage children[]) {
		this.groupId = groupId;
		this.capacity = capacity;
		this.typeName = typeName;
		this.descriptor = descriptor;
		this.children = children;
		// Links each child back to this node so that children can reach their segment.
		setSegments(children, this);
		combinedMask = Stage.sumScores(children);
	}

	public CompositeNode(CompositeNode other) {
		this.groupId = other.groupId;
		this.capacity = other.capacity;
		this.typeName = other.typeName;
		this.descriptor = other.descriptor;
		// Children go into a fresh array of the same length and are then linked to this copy
		// rather than to other.
		this.children = (Stage[]) ArrayCopier.copy(other.children, new Stage[other.children.length]);
		setSegments(this.children, this);
		this.combinedMask = other.combinedMask;
		this.title = other.title;
		this.altName = other.altName;
		this.lastIndex = other.lastIndex;
	}

	protected static void setSegments(Stage children[], CompositeNode seg) {
		for (int i = 0; i < children.length; i++)
			children[i].setSegment(seg);
	}

	void tickChildren() {
		for (int i = 0; i < children.length; i++)
			children[i].clearFlag(1);
	}

	public final int computeMask(int i1, int i2, Itemset newKeys) {
		return NodeUtil.search(children, i1, i2, 0, children.length, null);
	}

	public final String getAltName() {
		return altName;
	}

	public final String getTypeName() {
		return typeName;
	}

	public final String getTitle() {
		return title;
	}

	public final Stage getChild(int i1) {
		return children[i1];
	}

	public final int findChildIndex(int id) {
		return ArraySearch.find(children, id, 0);
	}

	public int lastEnabledIndex() {
		int i = 0;
		int rlt = -1;

		// Stops at the first child that is not completed: with completed, completed, open,
		// completed the result is 1, not 3.
		for (; i < children.length; i++) {
			if (children[i].isCompleted())
				rlt = i;
			else
				break;
		}

		return rlt == -1 ? -1 : rlt;
	}

	public int lastVisibleIndex() {
		int i = 0;
		int rlt = -1;

		for (; i < children.length; i++) {
			// Same scan as lastEnabledIndex, but it tests hasResult instead of isCompleted.
			if (children[i].hasResult())
				rlt = i;
			else
				break;
		}
		return rlt == -1 ? -1 : rlt;
	}

	public final int getCapacity() {
		return capacity;
	}

	public final String getDisplayName() {
		return descriptor.getTextAt(0);
	}

	public final Stage getLevel(int i) {
		return children[i];
	}

	public final int getLevelCount() {
		return children.length;
	}

	/**
	 * Index of the last child in the leading run of children with a result, -1 if none.
	 */
	public final int getCount() {
		return lastVisibleIndex();
	}

	public final int getChildCount() {
		return children.length;
	}

	public final int getFlags() {
		if (cachedFlags == -1) {
			cachedFlags = computeMask(32, 2, null);
		}
		return cachedFlags;
	}

	@Override
	public Object copy() {
		return new CompositeNode(this);
	}

	public boolean isFirstChildEnabled() {
		// An empty child array makes this throw ArrayIndexOutOfBoundsException.
		return getChild(0).isCompleted();
	}

	public void updateChildren(CompositeNode source) {
		Stage stages1[] = children;
		Stage stages2[] = source.children;
		// Only the common prefix is merged and extra children on either side are left alone; for
		// example, 5 children here and 3 in source merges slots 0 to 2.
		int n = Math.min(stages1.length, stages2.length);
		int i;

		for (i = 0; i < n; i++) {
			stages1[i].mergeResult(stages2[i]);
		}
	}

	public void swapChildren(int i, int j) {
		ArrayUtil.swap(children, i, j);
		GridLayout mapper = WorldSession.getLevelMapper();
		// After the swap, the first child's level id fixes the layer and row for the whole group.
		// States are then applied again only over the span between the two indices: swapping 4 and
		// 1 refreshes slots 1 through 4, a count of 4.
		int samplePos = children[0].getLevelId();
		int layer = mapper.layerOf(samplePos);
		int row = mapper.rowOf(samplePos);
		int j1 = Math.min(i, j);
		int j2 = Math.max(i, j);
		int count = j2 - j1 + 1;
		WorldSession.applyStatesToStages(layer, row, children, j1, count);
	}

	public final void visitRange(Visitor visitor, int i, int j) {
		NodeTraversal.visit(children, i, j, visitor);
	}

	public final void visitAll(Visitor v) {
		// Passes the cached getFlags value as the end of the range, so the first call also
		// triggers the child search.
		visitRange(v, 0, getFlags());
	}

	public void setAltName(String s) {
		this.altName = s;
	}

	public void setTitle(String s) {
		this.title = s;
	}

	public void adjustRange(int i, int j, int k) {
		NodeUtil.shift(children, i, j, k);
	}

	@Override
	public void readFrom(DataInput in, int version) throws IOException {
		// Only version 0 is understood; any other version reads nothing.
		switch (version) {
			case 0:
				GridLayout mapper = WorldSession.getLevelMapper();
				for (;;) {
					int worldTag = in.readInt();
					// end-of-records marker
					if (worldTag == 589505315)
						break;
					// The id becomes a child index through the mapper's column, so records may
					// arrive in any order, and children with no record keep their current state.
					int j = mapper.columnOf(worldTag);
					Serializer.read(children[j], in);
				}
				break;
		}
	}

	@Override
	public void writeTo(DataOutput out) throws IOException {
		Serializer.writeHeader(out, 0);
		for (int i = 0; i < children.length; i++) {
			Stage s = children[i];
			// Children that report nothing to save are left out of the stream entirely.
			if (!s.needsSave())
				continue;
			out.writeInt(s.getLevelId());
			Serializer.write(s, out);
		}
		// This is the trailing value that readFrom stops on, so both places must use the same
		// number.
		out.writeInt(589505315);
	}
}
