package game.level;

import app.frame.FrameSelector;
import app.util.Itemset;
import game.util.Copies;
import app.base.engine.util.Visitor;
import app.engine.core.AppBase;
import app.flags.ArraySearch;
import app.persist.StreamUtil;
import app.scene.SceneBase;
import app.text.StringUtil;
import game.data.LevelData;
import game.template.LevelSetTemplate;
import property.bag.PropertyBag;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Session made of segments, each holding a list of levels.
 */
public abstract class WorldSession extends GameSession {
	static {
		// Loading this class installs a GridLayout as the shared factory. getLevelMapper casts to
		// GridLayout, so any other factory type makes that cast throw ClassCastException.
		setSessionFactory(new GridLayout());
	}
	/**
	 * Assigns level ids to a range of levels.
	 *
	 * @param start
	 *            first index component
	 * @param count
	 *            second index component
	 * @param levels
	 *            the levels to update
	 * @param offset
	 *            the first level to update, also the third index component
	 * @param length
	 *            the number of levels to update
	 */
	public static void applyStatesToStages(int start, int count, Stage[] levels, int offset, int length) {
		// offset advances in place. For example, offset 2 with length 3 updates levels 2, 3 and 4
		// with indexOf(start, count, offset).
		GridLayout helper = getLevelMapper();
		int size = offset + length;
		for (; offset < size; offset++) {
			Stage level = levels[offset];
			level.setLevelId(helper.indexOf(start, count, offset));
		}
	}

	/**
	 * Returns the session factory as a {@code GridLayout}.
	 * 
	 * @return the {@code GridLayout}
	 */
	public static GridLayout getLevelMapper() {
		return (GridLayout) getSessionFactory();
	}

	/**
	 * Stays -1 until getLevelCount first computes it, then is kept. A copy starts at -1 again.
	 */
	private int cachedCount = -1;
	private int selectedStage = 0;
	private int subStage = 0;
	private final CompositeNode[] segments;

	/**
	 * Constructs a new session with the given segments.
	 * 
	 * @param owner
	 *            the owning {@link SceneBase}
	 * @param config
	 *            properties for the current session
	 * @param data
	 *            level data
	 * @param levelList
	 *            level list
	 * @param resources
	 *            named resources
	 * @param lock
	 *            level set template
	 * @param segments
	 *            the segments
	 */
	public WorldSession(
			SceneBase owner, PropertyBag config, LevelData data, MatchRule[] levelList, 
			NamedItem[] resources, LevelSetTemplate lock, CompositeNode[] segments) {
		super(owner, config, data, levelList, resources, lock);
		this.segments = segments;
	}

	/**
	 * Constructs a new object by copying the given session.
	 * 
	 * @param source
	 *            session to copy
	 */
	public WorldSession(WorldSession source) {
		super(source);
		this.segments = (CompositeNode[]) Copies.copyArray(source.segments, new CompositeNode[source.segments.length]);
		this.selectedStage = source.selectedStage;
		this.subStage = source.subStage;
	}

	private void activateStage(int start, int count, boolean updateAll, int matchFlags) {
		Stage stage = getLevelState(start, count);
		// A stage is activated when flag 1 is unset, or when updateAll is set and the stage is not
		// yet completed. Flags 1 and 2 are set before propagating, so a second visit through a
		// cycle in childIndices stops here.
		boolean validate = !stage.hasFlag(1) || (updateAll && !stage.isCompleted());
		if (validate) {
			stage.setFlag(1);
			stage.setFlag2(updateAll);
			propagateUnlock(stage, start, count, updateAll, matchFlags);
		}
	}

	public final int findStageIndex(int first, int last, Itemset stageList) {
		return ArraySearch.searchRange(segments, first, last, 0, segments.length, null);
	}

	protected boolean isSceneComplete(MissionBase scene) {
		// Only state 6 counts as complete.
		return scene.getCurrentState() == 6;
	}

	protected void propagateUnlock(Stage state, int chapterIdx, int levelIdx, boolean append, int unlockFlag) {
		boolean z2;
		// updateAll is passed on only when append is set and the stage has a result or unlockFlag
		// has bit 1.
		if (append && (state.hasResult() || (unlockFlag & 1) != 0)) {
			z2 = true;
		} else {
			z2 = false;
		}
		// Unlocks follow one of three orders. With flag 0x40 they follow childIndices, mapped to
		// row and column by the GridLayout. Otherwise they go to the next level of the same
		// segment. At a segment's end, with flag 0x80, they go to level 0 of the next segment; the
		// last level of the last segment unlocks nothing.
		if (testFlag(0x40)) {
			int[] children = state.childIndices;
			if (children != null) {
				GridLayout helper = getLevelMapper();
				int row, col;
				for (int i = 0; i < children.length; i++) {
					int id = children[i];
					row = helper.rowOf(id);
					col = helper.columnOf(id);
					activateStage(row, col, z2, unlockFlag);
				}
			}
		} else if (levelIdx < segments[chapterIdx].getChildCount() - 1) {
			activateStage(chapterIdx, levelIdx + 1, z2, unlockFlag);
		} else if (testFlag(0x80)) {
			if (chapterIdx < segments.length - 1) {
				activateStage(chapterIdx + 1, 0, z2, unlockFlag);
			}
		}
	}

	/**
	 * Passes values of the given level to the level listeners, unless the level has flag 0x20.
	 * 
	 * @param levelSet
	 *            the level
	 * @param oldLevel
	 *            the previous value
	 * @param newLevel
	 *            the new value
	 * @param tracker
	 *            stats collected after the change
	 */
	protected void applyLevelRules(LevelCurve levelSet, int oldLevel, int newLevel, StatsCollector tracker) {
		if (levelSet.hasFlag(0x20)) {
			return;
		}
		GameListener[] levelObjects = getLevelObjects();
		if (levelObjects != null) {
			int levelId = levelSet.getLevelId();
			GridLayout helper = getLevelMapper();
			int levelRow = helper.rowOf(levelId);
			CompositeNode curChapter = getSegment(levelRow);
			String levelGroupName = levelSet.getLabel();
			String levelTitle = curChapter.getTitle();
			String levelNum = curChapter.getAltName();
			NamedItem levelGroupItem = null;
			NamedItem levelIdItem = null;
			NamedItem levelNumItem = null;
			if (levelGroupName != null) {
				levelGroupItem = findResource(levelGroupName);
			}
			if (levelTitle != null) {
				levelIdItem = findResource(levelTitle);
			}
			// This value is used only when the segment has an alternate name. Otherwise
			// levelNumItem stays null and nothing is sent for it.
			int levelIdRef = Integer.MIN_VALUE;
			if (levelNum != null) {
				levelNumItem = findResource(levelNum);
				levelIdRef = helper.toOffset(levelId);
			}
			GameListener cur;
			// Each listener receives up to three onChange calls, in order: group, title, alternate
			// name.
			for (int i = 0; i < levelObjects.length; i++) {
				cur = levelObjects[i];
				if (levelGroupItem != null) {
					cur.onChange(levelGroupItem, newLevel);
				}
				if (levelIdItem != null) {
					cur.onChange(levelIdItem, tracker.bonus);
				}
				if (levelNumItem != null) {
					cur.onChange(levelNumItem, levelIdRef);
				}
			}
		}
	}

	/**
	 * Lets the visitor visit a range of segments.
	 * 
	 * @param v
	 *            the visitor
	 * @param start
	 *            first segment
	 * @param count
	 *            number of segments
	 */
	public final void notifyRange(Visitor v, int start, int count) {
		// Visits segments start through start + count - 1; that range must lie within the segments
		// array.
		for (int i = start, size = i + count; i < size; i++) {
			segments[i].visitAll(v);
		}
	}

	/**
	 * Sets the sub stage without marking the session changed.
	 * 
	 * @param count
	 *            the new sub stage
	 */
	public final void resetSubStage(int count) {
		setSubStage(count, false);
	}

	/**
	 * Sets the sub stage.
	 * 
	 * @param level
	 *            the new sub stage
	 * @param changed
	 *            whether to mark the session changed
	 */
	public final void setSubStage(int level, boolean changed) {
		if (changed) setChanged(changed);
		this.subStage = level;
	}

	/**
	 * Selects a segment and resets the sub stage.
	 * 
	 * @param index
	 *            the 0-based segment index
	 */
	public final void setSelectedStage(int index) {
		// changed is marked only when the index differs. The sub stage is always reset to 0
		// without marking changed.
		if (index != this.selectedStage) setChanged(true);
		this.selectedStage = index;
		resetSubStage(0);
	}

	/**
	 * Activates the first level of every segment, and selects segment 0 if the selected segment's first level is not enabled.
	 */
	protected final void refreshUnlocks() {
		int totalLevels = getSegmentCount();
		FrameSelector visibleLevels = new FrameSelector(totalLevels, 0);
		markVisible(visibleLevels);
		boolean blocked = isBlocked("skeleton_key_master");
		int matchFlags = blocked ? 1 : 0;
		for (int i = 0; i < totalLevels; i++) {
			// The first level of every segment is activated, with updateAll true only for visible
			// segments.
			activateStage(i, 0, visibleLevels.isSelected(i), matchFlags);
		}
		CompositeNode cur = getSegment(getSelectedStage());
		// If the selected segment's first level is not enabled, the selection falls back to
		// segment 0, which also resets the sub stage.
		if (!cur.isFirstChildEnabled()) {
			setSelectedStage(0);
		}
	}

	/**
	 * Returns the state of the active scene, or a new one for the current level.
	 * 
	 * @return current state
	 */
	@Override
	public IntRange createCurrentState(AppBase app) {
		MissionBase scene = getActiveScene();
		// A running scene's config takes precedence over building a new state.
		if (scene != null) {
			return scene.getConfig();
		}
		return createStateFor(app, getCurrentLevel());
	}

	/**
	 * Applies the given session and updates every segment from it.
	 * 
	 * @param src
	 *            the session to apply
	 */
	@Override
	public void applyRevision(GameSession src) {
		super.applyRevision(src);

		WorldSession other = (WorldSession) src;
		// Only the segments present in both sessions are updated; extra segments on either side
		// are left alone.
		for (int i = 0, count = Math.min(segments.length, other.segments.length); i < count; i++) {
			segments[i].updateChildren(other.segments[i]);

		}
	}

	@Override
	protected MissionBase createScene(int flags) {
		int type;
		// Flag bit 1 selects mission type -2; otherwise the type is -1.
		if ((flags & 1) != 0) {
			type = -2;
		} else {
			type = -1;
		}
		return (MissionBase) getGameLevel().create(2001, type, this);
	}

	@Override
	protected void updateScene() {
		MissionBase scene = getActiveScene();
		StatsCollector oldStats = null;
		StatsCollector newStats = null;
		// Progress is recorded only for a completed scene whose level index is above the stored
		// one. Replaying an earlier level changes nothing here, but its result still reaches the
		// helper below with null stats.
		if (isSceneComplete(scene)) {
			LevelCurve curLevelSet = (LevelCurve) scene.getStage();
			int curLevel = scene.getLevelIndex();
			int oldLevel = curLevelSet.getCurrentLevel();
			if (curLevel > oldLevel) {
				int totalLevels = getSegmentCount();
				// Visibility and stats are captured both before and after setCurrentLevel, so
				// applyLevelRules receives the stats that include the new level.
				FrameSelector beforeStageSet = new FrameSelector(totalLevels, 0);
				markVisible(beforeStageSet);
				GridLayout helper = getLevelMapper();
				int levelId = curLevelSet.getLevelId();
				int chapter = helper.rowOf(levelId);
				CompositeNode curChapter = getSegment(chapter);
				oldStats = new StatsCollector(curChapter.getTypeName());
				curChapter.visitAll(oldStats);
				curLevelSet.setCurrentLevel(curLevel);
				setChanged(true);
				newStats = new StatsCollector(curChapter.getTypeName());
				curChapter.visitAll(newStats);
				applyLevelRules(curLevelSet, oldLevel, curLevel, newStats);
				FrameSelector afterStageSet = new FrameSelector(totalLevels, 0);
				markVisible(afterStageSet);
				if (afterStageSet.count() > beforeStageSet.count()) {
					FrameSelector difference = new FrameSelector(totalLevels, 0);
					difference.assignDifference(beforeStageSet, afterStageSet);
					if (difference.count() > 0) {
						PropertyBag config = getConfig();
						// Newly visible segment indexes are joined with commas and stored under
						// "LevelSetsUnlockedNew".
						String unlocked = StringUtil.joinInts(difference, ",");
						if (unlocked != null) {
							config.put("LevelSetsUnlockedNew", unlocked);
						}
					}
				}
			}
		}
		LevelScores helper = scene.getHelper();
		if (helper != null) {
			helper.recordLevelResult(scene, oldStats, newStats, getLevelList(), getLevelSetArray());
		}
	}

	@Override
	public void readData(DataInput input, int version) throws IOException {
		// Tag 1 holds index and segment pairs up to the marker. An out-of-range index is read into
		// a throwaway copy of segment 0, so the stream stays aligned and no live segment changes.
		if (version == 1) {
			while (true) {
				int index = input.readInt();
				// end-of-segments marker
				if (index == 589505315) {
					break;
				}
				CompositeNode memory;
				if (index >= 0 && index < segments.length) {
					memory = segments[index];
				} else {
					memory = (CompositeNode) segments[0].copy();
				}
				StreamUtil.readInto(memory, input);
			}
		} else if (version == 2) {
			int index = input.readInt();
			// An out-of-range stored selection falls back to segment 0.
			selectedStage = index >= 0 && index < segments.length ? index : 0;
		} else {
			super.readData(input, version);
		}
	}

	/**
	 * Prepares the session for resumption.
	 */
	@Override
	public void refresh() {
		super.refresh();
		// The linked slot is synced first, so the reset and the unlock pass run on the applied
		// segments.
		resetStages();
		refreshUnlocks();
	}

	protected void resetStages() {
		int totalLevels = getSegmentCount();
		for (int i = 0; i < totalLevels; i++) {
			CompositeNode segment = getSegment(i);
			segment.tickChildren();
		}
	}

	@Override
	public AbstractRecord createResumeState() {
		// findLastPassed gives -1 when no level has a result; createLevelState maps that to the
		// origin under flag 0x200.
		return createLevelState(findLastPassed());
	}

	@Override
	public AbstractRecord createStateAt(int levelIdx) {
		return createLevelState(getLevelMapper().gridIndexOf(levelIdx));
	}

	/**
	 * Creates the record for the given level index. With flag 0x200 the index is moved on: -1 becomes the
	 * origin index, otherwise the next index is used if that level is completed, or {@link #findNextLevel()}
	 * if there is no next index.
	 * 
	 * @param index
	 *            level index
	 * @return new record
	 */
	public AbstractRecord createLevelState(int index) {
		// With flag 0x200, -1 maps to the origin index. Any other index moves on only if the next
		// level is completed, and stays otherwise. When there is no next index, findNextLevel is
		// used.
		if (testFlag(0x200)) {
			int newIndex;
			if (index == -1) {
				newIndex = getLevelMapper().getIndex();
			} else {
				int nextIndex = findNextIndex(index);
				if (nextIndex == -1) {
					newIndex = findNextLevel();
				} else {
					Stage next = getLevelAt(nextIndex);
					if (next.isCompleted()) {
						newIndex = nextIndex;
					} else {
						newIndex = index;
					}
				}
			}
			return new IndexKey(newIndex);
		}
		return new IndexKey(index);
	}

	@Override
	public void writeData(DataOutput output) throws IOException {
		// The stream layout is: tag 0 with difficulty, tag 1 with indexed segments and the marker,
		// then tag 2 with the selected segment. The marker value must match readData.
		super.writeData(output);
		StreamUtil.writeTag(output, 1);
		for (int i = 0; i < segments.length; i++) {
			output.writeInt(i);
			StreamUtil.writeFrom(segments[i], output);
		}
		// end-of-segments marker
		output.writeInt(589505315);
		StreamUtil.writeTag(output, 2);
		output.writeInt(selectedStage);
	}

	/**
	 * Returns the level at the sub stage of the selected segment.
	 * 
	 * @return the current level
	 */
	public final Stage getCurrentLevel() {
		return segments[selectedStage].getChild(subStage);
	}

	/**
	 * Returns the {@link Stage} object with the specified level index.
	 * 
	 * @param index
	 *            the level index
	 * @return level
	 */
	public Stage getLevelAt(int index) {
		GridLayout helper = getLevelMapper();
		return getLevelState(helper.rowOf(index), helper.columnOf(index));
	}

	/**
	 * Returns the stage object at the specified {@code segment} and {@code depth}.
	 * 
	 * @param segment
	 *            the 0-based segment ID
	 * @param depth
	 *            the 0-based depth within the segment
	 * @return stage with the given segment and depth
	 */
	public final Stage getLevelState(int segment, int depth) {
		return segments[segment].getChild(depth);
	}

	/**
	 * Searches backwards for the last level that has a result.
	 * 
	 * @return its level id, or -1 if none
	 */
	public final int findLastPassed() {
		// getFlags() of each segment bounds its level loop; the search runs from the last segment
		// and last level backwards.
		int totalLevels = getLevelCount();
		for (int i = totalLevels - 1; i >= 0; i--) {
			CompositeNode curChapter = getSegment(i);
			int flags = curChapter.getFlags();
			for (int j = flags - 1; j >= 0; j--) {
				Stage stage = curChapter.getChild(j);
				if (stage.hasResult()) {
					return stage.getLevelId();
				}
			}
		}
		return -1;
	}

	public final int getSubStage() {
		return subStage;
	}

	public final int findNextLevel() {
		// The candidate is the first stage matched by computeMask in the segment at
		// getLevelCount() - 1. If none matches, the child at getFlags() - 1 is used.
		CompositeNode curChapter = getSegment(getLevelCount() - 1);
		Itemset eligibleStages = new Itemset(1, 0);
		curChapter.computeMask(4, 1, eligibleStages);
		Stage result;
		if (eligibleStages.count() > 0) {
			result = (Stage) eligibleStages.first();
		} else {
			int lastAvailStageIdx = curChapter.getFlags() - 1;
			result = curChapter.getChild(lastAvailStageIdx);
		}
		int resultIndex = result.getLevelId();
		return resultIndex;
	}

	public final int findNextIndex(int curIndex) {
		GridLayout helper = getLevelMapper();
		int layer = helper.layerOf(curIndex);
		int row = helper.rowOf(curIndex);
		int column = helper.columnOf(curIndex);
		int nextRow = row;
		// Past the segment's last level, the next index wraps to level 0 of the next segment. For
		// example, row 1 column 4 in a segment with getFlags() of 5 gives row 2 column 0. Past the
		// last row the result is -1.
		int nextColumn = column + 1;
		if (nextColumn >= getSegment(row).getFlags()) {
			nextColumn = 0;
			nextRow++;
			if (nextRow >= getLevelCount()) return -1;
		}
		int nextIndex = helper.indexOf(layer, nextRow, nextColumn);
		return nextIndex;
	}

	/**
	 * Returns the selected segment.
	 * 
	 * @return the current segment object
	 */
	public final CompositeNode getCurrentSegment() {
		return segments[selectedStage];
	}

	/**
	 * Returns the segment at the specified index.
	 * 
	 * @param index
	 *            the 0-based segment index
	 * @return segment with the given index
	 */
	public final CompositeNode getSegment(int index) {
		return segments[index];
	}

	/**
	 * Returns the index of the selected segment.
	 * 
	 * @return the selected segment index
	 */
	public final int getSelectedStage() {
		return selectedStage;
	}

	/**
	 * Selects every segment with flag 0x100, else only segment 0.
	 * 
	 * @param allLevels
	 *            the selection to update
	 */
	protected void markVisible(FrameSelector allLevels) {
		// Only adds selections; entries already selected stay selected.
		if (testFlag(0x100)) {
			for (int i = 0, totalLevels = getSegmentCount(); i < totalLevels; i++) {
				if (!allLevels.isSelected(i)) {
					allLevels.select(i);
				}
			}
		} else {
			if (!allLevels.isSelected(0)) allLevels.select(0);
		}
	}

	/**
	 * Returns the number of segments in this session.
	 * 
	 * @return number of segments
	 */
	public final int getSegmentCount() {
		return segments.length;
	}

	public final int getLevelCount() {
		if (cachedCount == -1) {
			cachedCount = findStageIndex(1, 2, null);
		}
		return cachedCount;
	}

	public final void updateSegment(int levelSet, int segment, int index, int value) {
		segments[segment].swapChildren(index, value);
	}
}
