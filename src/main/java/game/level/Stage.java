package game.level;

import app.collect.Grid;
import app.util.IntList;
import app.util.ArrayUtil;
import app.util.Itemset;
import app.effect.EffectTarget;
import app.flags.FlagHolder;
import app.log.EngineLog;
import app.render.math.Vector3;
import app.persist.StreamUtil;
import app.persist.Streamable;
import app.ui.text.TextLabel;
import app.util.Identified;
import property.bag.PropertyBag;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Level with an id, a score, a result grade and tags.
 */
public abstract class Stage extends FlagHolder implements Identified, Streamable, EffectTarget {
	private CompositeNode segment;
	private int score = 0;
	private int result = -1;
	private final PropertyBag tags = new PropertyBag(12);
	private final TextLabel textSource;
	private int levelId;
	private int rank;
	protected int[] childIndices;
	protected Vector3 drawable;

	/**
	 * Constructs a new instance of {@link Stage}.
	 * 
	 * @param levelId
	 * 		the level id
	 * @param textSource
	 * 		the text source containing the title of this level
	 */
	public Stage(int levelId, TextLabel textSource) {
		// setLevelId, setRank and initTags are overridable and run during construction, before a
		// subclass's own fields are initialized.
		setLevelId(levelId);
		this.textSource = textSource;
		setRank(0);
		initTags(tags);
	}

	/**
	 * Creates a new {@link Stage} object by copying the data from the passed-in object.
	 *
	 * @param b
	 *            the object to copy
	 */
	public Stage(Stage b) {
		super(b);
		levelId = b.levelId;
		textSource = b.textSource;
		rank = b.rank;
		// segment is not copied; the copy is unattached until setSegment.
		childIndices = (int[]) ArrayUtil.copyOf(b.childIndices);
		drawable = Vector3.copyOf(b.drawable);
		score = b.score;
		result = b.result;
		tags.putAll(b.tags);
	}

	public abstract Object copy();

	/**
	 * Writes the tagged data blocks of this stage.
	 */
	public void writeTo(DataOutput out) throws IOException {
		writeData(out);
	}

	/**
	 * Reads the data block written under the given version.
	 */
	public void readFrom(DataInput in, int version) throws IOException {
		readData(in, version);
	}

	/**
	 * Tells whether this stage has data to save: the base saves only a set result.
	 */
	protected boolean needsSave() {
		return hasResult();
	}

	protected Itemset createOverrides(MissionBase b) {
		return null;
	}

	/**
	 * Sums the scores of the given stages, skipping those with flag 32.
	 *
	 * @param s the {@link Stage} objects to sum
	 * @return the total score
	 */
	public static int sumScores(Stage[] s) {
		int sum = 0;
		for (int i = 0; i < s.length; i++) {
			Stage cur = s[i];
			// Stages with flag 32 are skipped; an empty array sums to 0.
			if (!cur.hasFlag(32)) {
				sum += cur.getScore();
			}
		}
		return sum;
	}

	/**
	 * Returns the {@code rank} value of this object.
	 * 
	 * @return integer value
	 */
	public final int getRank() {
		return rank;
	}

	/**
	 * Returns the first line of the text source.
	 * 
	 * @return level title
	 */
	public final String getTitle() {
		return textSource.getLine(0);
	}

	public int getScore() {
		return score;
	}

	/**
	 * Collects the positions of the given list whose tile in {@code layer} has flag 1 and passes
	 * {@link #matchesFilter} when {@code data} is given.
	 * 
	 * @param d
	 *            the positions to check
	 * @param layer
	 *            the tile grid
	 * @param data
	 *            optional filter data
	 *
	 * @return the matching positions, or {@code null} if none matched
	 */
	public final IntList collectMatching(IntList d, Grid layer, PropertyBag data) {
		// curLevel is true only when the data's LEVEL/INTID entry equals this level id; a missing
		// entry reads as -1.
		boolean curLevel = (data != null && data.getIntOr(LevelScores.decodeKey("LEVEL", "INTID"), -1) == getLevelId());
		ShapeTile t;
		int x, y;
		IntList temp = null;
		for (int i = 0, numElems = d.size(); i < numElems; i++) {
			x = d.xAt(i);
			y = d.yAt(i);
			t = (ShapeTile) layer.at(x, y);
			if (t != null && t.testFlag(1)) {
				if ((data == null || matchesFilter(t, data, curLevel))) {
					// The list is created on the first match, so null is returned when nothing
					// matches.
					if (temp == null) {
						// room for all remaining positions
						temp = new IntList(numElems - i);
					}
					temp.add(x, y);
				}
			}
		}
		return temp;
	}

	/**
	 * Creates a new render list and fills it with {@link #renderInto}.
	 * 
	 * @param layer
	 *            the tile grid
	 * @param level
	 *            the level state
	 * 
	 * @return rendering list
	 */
	public final IntList newRenderList(Grid layer, IntRange level) {
		IntList l = new IntList(32, 32);
		renderInto(l, layer, level);
		return l;
	}

	/**
	 * Fills the given render list; does nothing by default.
	 * 
	 * @param d
	 *            destination list
	 * @param layer
	 *            the tile grid
	 * @param level
	 *            the level state
	 */
	public void renderInto(IntList d, Grid layer, IntRange level) {
	}

	/**
	 * Gets the result grade of this level, -1 if none is set.
	 * 
	 * @return result integer
	 */
	public final int getResult() {
		return result;
	}

	protected boolean isLocked() {
		return false;
	}

	/**
	 * Called from the constructor to set default tags.
	 *
	 * @param tags
	 *            the tags of this stage
	 */
	protected void initTags(PropertyBag tags) {
	}

	/**
	 * Checks whether flag 2 is set.
	 * 
	 * @return {@code true} if completed
	 */
	public final boolean isCompleted() {
		return hasFlag(2);
	}

	/**
	 * Tells whether a result has been set.
	 * 
	 * @return {@code true} if the result is not -1
	 */
	public boolean hasResult() {
		return result != -1;
	}

	protected boolean isValidGrade(int g) {
		// Valid grades are -1 or 0 to score - 1. For example, score 3 accepts -1, 0, 1 and 2.
		return g == -1 || ((g >= 0) && g < getScore());
	}

	protected boolean matchesFilter(ShapeTile t, PropertyBag data, boolean recent) {
		return true;
	}

	public void mergeResult(Stage s) {
		// The higher grade wins; -1 loses to any set grade.
		result = Math.max(result, s.result);
	}

	/**
	 * Returns the tags of this stage.
	 * 
	 * @return the tags
	 */
	public final PropertyBag getTags() {
		return tags;
	}

	public void applyEffect(MissionBase b) {
	}

	/**
	 * Sets or clears flag 2.
	 * 
	 * @param m
	 *            {@code true} to set the flag
	 */
	public void setFlag2(boolean m) {
		if (m) {
			setFlag(2);
		} else {
			clearFlag(2);
		}
	}

	/**
	 * Sets the rank.
	 * 
	 * @param r the new rank value
	 */
	public void setRank(int r) {
		rank = r;
	}

	/**
	 * Reads the data block with the given tag; a valid grade replaces the result if it is higher.
	 * 
	 * @param input
	 *            source data input
	 * @param version
	 *            tag of the data block
	 * @throws IOException
	 *             if an I/O error occurs
	 */
	@Override
	public void readData(DataInput input, int version) throws IOException {
		if (version == 1) {
			int value = input.readInt();
			if (isValidGrade(value)) {
				// A stored grade only raises the result; a lower valid grade is ignored, and an
				// invalid one is logged and skipped.
				if (value > result) setResult(value);
			} else {
				EngineLog.warn("GameStructLevel", "readData", "Invalid result grade: " + value);
			}
		}
	}

	/**
	 * Sets the level id.
	 * 
	 * @param id
	 *            the new id
	 */
	public void setLevelId(int id) {
		this.levelId = id;
	}

	@Override
	public final int getLevelId() {
		return levelId;
	}

	/**
	 * Sets internal score value.
	 * 
	 * @param score
	 *            score
	 */
	protected final void setScore(int score) {
		this.score = score;
	}

	void setSegment(CompositeNode b) {
		this.segment = b;
	}

	protected void setResult(int result) {
		this.result = result;
	}

	protected void applyOverride(PropertyBag bag, MissionBase owner) {

	}

	/**
	 * Writes the result under tag 1.
	 * 
	 * @param output
	 *            destination data output
	 * 
	 * @throws IOException
	 *             if an I/O error occurs
	 */
	@Override
	public void writeData(DataOutput output) throws IOException {
		StreamUtil.writeTag(output, 1);
		// -1 is written as is; reading it back never lowers an existing result.
		output.writeInt(result);
	}
}
