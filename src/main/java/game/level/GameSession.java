package game.level;

import app.effect.Syncable;
import app.engine.core.AppBase;
import app.entity2.LabeledEntity;
import app.level.Level;
import app.flags.FlagHolder;
import app.log.EngineLog;
import app.scene.LayoutNode;
import app.util.Itemset;
import app.persist.Persistable;
import app.persist.StreamUtil;
import app.persist.Streamable;
import app.scene.SceneBase;
import app.util.IntList;
import app.util.Lookup;
import game.data.KeyUtil;
import game.data.LevelData;
import game.template.LevelSetTemplate;
import app.billing.Billing;
import platform.store.RecordIo;
import app.engine.core.SaveStore;
import platform.store.keys.RecordNames;
import property.bag.PropertyBag;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Base runtime entity that owns a level set session.
 */
public abstract class GameSession extends LabeledEntity implements Persistable, Streamable, Syncable, Level {
	/**
	 * The session factory.
	 */
	static Combiner sessionFactory;

	/**
	 * Every RecordIo call passes this same tag, so save, load, verify and byte reads agree.
	 */
	private static final String noTag = null;

	/**
	 * Builds the record key of a saved game slot from the base name {@code "saved_game"}.
	 * 
	 * @param key
	 *            optional slot suffix, may be {@code null}
	 * @param stage
	 *            stage id, appended unless it is -1 or 0
	 * @param difficulty
	 *            difficulty, appended unless it is -1
	 * @return the record key
	 */
	private static String buildSaveKey(String key, int stage, int difficulty) {
		// For example, key "1", stage 3 and difficulty 2 give "saved_game_1_GM3_2" before
		// RecordNames.buildKey. Stage 0 and -1 both omit the stage part, so they give the same
		// key.
		String name = "saved_game";
		if (key != null) { 
			name += "_" + key;
		}
		if (stage != -1 && stage != 0) {
			name += "_" + formatGameId(stage);
		}
		if (difficulty != -1) {
			name += "_" + difficulty;
		}
		return RecordNames.buildKey("dpsf", name, null);
	}

	/**
	 * Gets the session factory.
	 * 
	 * @return {@link Combiner} session factory
	 */
	public static Combiner getSessionFactory() {
		return sessionFactory;
	}

	/**
	 * Sets the session factory.
	 * 
	 * @param factory
	 * @see Combiner
	 */
	public static void setSessionFactory(Combiner factory) {
		sessionFactory = factory;
	}
	public static final String formatGameId(int id) {
		return "GM" + id;
	}

	private LevelSetTemplate lock;
	private MarkerImpl levelSet;
	private int revision;
	private String[] levelNames;
	private int stage = 0;
	private int difficulty = 0;
	private int linkedGameId = -1;
	private int lastRevision = -1;
	private final PropertyBag config;
	private final LevelData levelData;
	private final MatchRule[] levelList;
	private final NamedItem[] resources;
	private Billing listener;
	private MissionBase activeScene;
	private boolean dirty;
	private boolean changed;
	/**
	 * Constructs a new session.
	 * 
	 * @param owner
	 *            the owning scene
	 * @param config
	 *            the {@link PropertyBag} object containing configuration params for the level set
	 * @param levelData
	 *            level data
	 * @param levelList
	 *            {@link MatchRule}s of the session
	 * @param resources
	 *            {@link NamedItem}s used by the level rules
	 * @param lock
	 *            level set template
	 */
	public GameSession(
			SceneBase owner, PropertyBag config, LevelData levelData, 
			MatchRule[] levelList, NamedItem[] resources, LevelSetTemplate lock) {
		super(owner, 2000, 0);
		this.config = config;
		this.levelData = levelData;
		this.levelList = levelList;
		this.resources = resources;
		// Flag 0x10 is set only for non-empty level data; isSaveAvailable checks it together with
		// the count.
		if (levelData.count() > 0) {
			setFlag(0x10);
		}
	}

	/**
	 * Constructs a new object by copying the state of the given session.
	 * 
	 * @param source
	 *            the {@link GameSession} that will be copied
	 */
	public GameSession(GameSession source) {
		super(source);
		this.config = source.config;
		this.levelData = source.levelData;
		this.levelList = source.levelList;
		this.resources = source.resources;
		this.stage = source.stage;
		this.difficulty = source.difficulty;
		this.listener = source.listener;
		// The copy starts with no active scene and not dirty. linkedGameId and lastRevision keep
		// their -1 defaults, so the copy has no linked slot.
		this.activeScene = null;
		this.dirty = false;
		this.changed = source.changed;
	}
	/**
	 * Creates a new {@link IntRange} for the given level.
	 * 
	 * @param app
	 *            the {@link AppBase}
	 * @param stage
	 *            the {@link Stage} object 
	 * @param flags
	 *            first value of the range
	 * @return the new {@link IntRange}
	 */
	protected IntRange createState(AppBase app, Stage stage, int flags) {
		int hint = computeHintLevel(app);
		return new IntRange(flags, hint, -1);
	}

	/**
	 * Creates the record used to resume the session.
	 * 
	 * @return new record
	 */
	public abstract AbstractRecord createResumeState();

	/**
	 * Creates the record used to resume the session at the given level.
	 * 
	 * @param levelIdx the level index
	 * @return new record
	 */
	public abstract AbstractRecord createStateAt(int levelIdx);

	/**
	 * Applies the given object if it is a {@link GameSession}.
	 * 
	 * @param other
	 *            the object to apply
	 * @return {@code true} if it was applied
	 */
	@Override
	public boolean syncFrom(Syncable other) {
		// Only another GameSession is applied; any other Syncable is refused with false.
		if (other instanceof GameSession session) {
			applyRevision(session);
			return true;
		}
		return false;
	}

	/**
	 * Disposes of the active scene and forgets it.
	 */
	public void closeActiveScene() {
		// activeScene must be set; onDispose checks it before calling.
		activeScene.dispose();
		activeScene = null;
		dirty = false;
	}

	/**
	 * Finds the {@link NamedItem} object with the specified {@code name}.
	 * 
	 * @param name
	 *            the name to search for
	 * @return the found item
	 */
	protected NamedItem findResource(String name) {
		Object obj = Lookup.findByName(resources, name, 0);
		return (NamedItem) obj;
	}

	/**
	 * Returns the rule handlers of the level data.
	 * 
	 * @return rule handlers
	 */
	protected final RuleHandler[] getLevelSetArray() {
		return levelData.getRuleHandlers();
	}

	/**
	 * Returns the {@link MatchRule} objects of the session.
	 * @return array of {@link MatchRule} objects
	 */
	public final MatchRule[] getLevelList() {
		return levelList;
	}

	/**
	 * Returns the current difficulty.
	 * 
	 * @return difficulty
	 */
	public final int getDifficulty() {
		return difficulty;
	}

	/**
	 * Gets the max difficulty accepted when reading saved data.
	 * 
	 * @return difficulty max
	 */
	public int getMaxDifficulty() {
		// The base accepts only difficulty 0 from saved data; overriding widens the range.
		return 0;
	}

	/**
	 * Reads this object from the given {@code src}.
	 * 
	 * @param src
	 *            source data input
	 * @throws IOException
	 *             if an I/O error occurs
	 */
	public void readFrom(DataInput src) throws IOException {
		StreamUtil.readInto(this, src);
	}

	/**
	 * Returns the stage id of the session.
	 * 
	 * @return stage id
	 */
	public final int getStage() {
		return stage;
	}

	/**
	 * Returns the currently active scene.
	 *
	 * @return level scene
	 */
	public final MissionBase getActiveScene() {
		return activeScene;
	}

	/**
	 * Builds the render list of the active scene's level.
	 * 
	 * @return new {@link IntList}, or {@code null} if no scene is active
	 * @see Stage#newRenderList(Grid, IntRange)
	 */
	public IntList createActiveMap() {
		MissionBase scene = activeScene;
		if (scene == null) {
			return null;
		}
		return scene.getStage().newRenderList(getGameLevel().getLevelSetKey(), activeScene.getConfig());
	}

	/**
	 * Returns the listeners of the level data.
	 *
	 * @return level objects
	 */
	protected final GameListener[] getLevelObjects() {
		return levelData.getListeners();
	}

	/**
	 * The level that owns the session, as passed to the constructor.
	 */
	final GameLevel getGameLevel() {
		return (GameLevel) getOwner();
	}

	/** A new item of the level at the cell, made from the tile data. */
	public LayoutNode createItem(int x, int y, TileData data) {
		return getGameLevel().buildCell(x, y, data, 0);
	}

	/** The level's items at the cells of the list, in its order. */
	public Itemset getItems(IntList cells) {
		return getGameLevel().toCellGroup(cells);
	}

	/** The level's tiles are found by cell through the level itself. */
	public GameLevel getTileMap() {
		return getGameLevel();
	}

	public final MarkerImpl getLevelSet() {
		return levelSet;
	}

	/**
	 * Returns a counter that is incremented each time a revision is applied.
	 * 
	 * @return revision counter
	 */
	public final int getRevision() {
		return revision;
	}

	/**
	 * Returns 0 or 1. Bit 1 is set under stereo 3D when the stage lacks flag 1, or, without stereo
	 * 3D, on a TV platform.
	 */
	protected final int computeHintLevel(AppBase app) {
		FlagHolder s = app.getStage();
		int flags = 0;
		boolean useHint;
		if (app.isStereo3DActive()) {
			useHint = !s.hasFlag(1);
		} else {
			useHint = app.isTvPlatform();
		}
		if (useHint) {
			flags |= 1;
		}
		return flags;
	}

	/**
	 * Creates a new {@link IntRange} for the current state.
	 * 
	 * @param app
	 *            the {@link AppBase}
	 * @return new {@code IntRange} based on current state
	 */
	public abstract IntRange createCurrentState(AppBase app);

	/**
	 * Returns the level names.
	 * 
	 * @return level names
	 */
	public final String[] getLevelNames() {
		return levelNames;
	}

	/**
	 * Returns the {@link PropertyBag} object from the local instance.
	 * 
	 * @return configuration properties
	 */
	public final PropertyBag getConfig() {
		return config;
	}

	/**
	 * Tells whether a linked save slot should be opened.
	 * 
	 * @return {@code true} if available
	 */
	protected boolean isSaveAvailable() {
		// The count is checked first, so getStageAt(0) is never reached for empty level data.
		return levelData.count() > 0 && testFlag(0x10) && levelData.getStageAt(0).isEnabled();
	}

	protected final boolean isBlocked(String id) {
		if (lock != null) {
			throw null;
		}
		return false;
	}

	/**
	 * Checks whether the session has been changed.
	 * 
	 * @return {@code true} if changed
	 */
	public final boolean isChanged() {
		return changed;
	}

	/**
	 * Processes the game record of the slot named by {@code key}.
	 * 
	 * @param key
	 *            slot suffix
	 * 
	 * @return {@code true} on success
	 */
	public final boolean saveGame(String key) {
		SaveStore store = getGameLevel().getSaveStore();
		String saveKey = buildSaveKey(key, stage, difficulty);
		boolean ok = RecordIo.writeRecord(this, store, saveKey, 11, 0, noTag);
		// Only slot "0" retries after a failed write, using the plain key. With stage 3 this is
		// "saved_game_GM3".
		if (!ok && "0".equals(key)) {
			// fall back to the key without slot suffix and difficulty
			saveKey = buildSaveKey(null, stage, -1);
			ok = RecordIo.writeRecord(this, store, saveKey, 11, 0, noTag);
		}
		// The linked slot is opened whether or not the write succeeded. Its id is then used by
		// loadGame and syncLinked.
		if (isSaveAvailable()) {
			int slotKey = KeyUtil.hashKey(key);
			linkedGameId = store.openSlot(slotKey, 17, 129);
		}
		return ok;
	}

	/**
	 * Applies the given session; increments the revision counter.
	 * 
	 * @param src
	 *            the session to apply
	 */
	public void applyRevision(GameSession src) {
		// The base only counts. syncLinked compares this counter with lastRevision to avoid
		// reapplying a session.
		revision++;
	}

	/**
	 * Writes this object to the given {@code output}.
	 * 
	 * @param output
	 *            destination data output
	 * 
	 * @throws IOException
	 *             if an I/O error occurs
	 */
	public void writeTo(DataOutput output) throws IOException {
		StreamUtil.writeFrom(this, output);
	}

	/**
	 * Creates the scene of the session.
	 * 
	 * @return the level mission
	 */
	protected MissionBase createScene(int flags) {
		return (MissionBase) getGameLevel().create(2001, 0, this);
	}

	/**
	 * Runs {@link #updateScene()} and marks the session dirty.
	 */
	public final void finishUpdate() {
		// dirty is set only after updateScene returns normally.
		updateScene();
		dirty = true;
	}

	protected abstract void updateScene();

	/**
	 * Processes the game record of the slot named by {@code key} and the linked slot, if any.
	 * 
	 * @param key
	 *            slot suffix
	 * 
	 * @return {@code true} on success
	 * @see #saveGame(String)
	 */
	public final boolean loadGame(String key) {
		SaveStore store = getGameLevel().getSaveStore();
		String saveKey = buildSaveKey(key, stage, difficulty);
		boolean ok = RecordIo.readRecord(this, store, saveKey, 11, 0, noTag);
		// If the store holds nothing at the linked id, a copy of this session is attached;
		// otherwise the stored entry is updated from this session.
		if (linkedGameId != -1) {
			GameSession linked = (GameSession) store.get(linkedGameId);
			if (linked == null) {
				store.attach(linkedGameId, copy(), 2);
			} else {
				store.update(linkedGameId, this, 2);
				if (lastRevision >= 0) {
					lastRevision = linked.getRevision();
				}
			}
		}
		// changed is cleared only after a successful read; a failed read leaves it as it was.
		if (ok) {
			setChanged(false);
		}
		return ok;
	}

	/**
	 * Sets the listener passed to new scenes.
	 * 
	 * @param listener
	 */
	public void setListener(Billing listener) {
		this.listener = listener;
	}

	/**
	 * Reads the data block with the given tag.
	 * 
	 * @param input {@link DataInput} source data input
	 * @param version tag of the data block
	 * @throws IOException if any problem occurs
	 */
	@Override
	public void readData(DataInput input, int version) throws IOException {
		// Tag 0 carries the difficulty. An out-of-range value is logged and the current difficulty
		// kept. With the default maximum 0, a stored 2 is rejected.
		if (version == 0) {
			int difficulty = input.readInt();
			if (difficulty >= 0 && difficulty <= getMaxDifficulty()) {
				this.difficulty = difficulty;
			} else {
				EngineLog.warn("GameManager", "readData", "Invalid difficulty: " + difficulty);
			}
		}
	}

	/**
	 * Checks the given record bytes.
	 * 
	 * @param data record bytes
	 * @return {@code true} if record is verified
	 */
	final boolean verifySave(byte[] data) {
		return RecordIo.verifyRecord(this, 0, noTag, data);
	}

	/**
	 * Sets the changed flag.
	 * 
	 * @param value
	 *            the new flag value
	 */
	protected void setChanged(boolean value) {
		changed = value;
	}

	/**
	 * Synchronizes with the linked slot, if any.
	 */
	public void refresh() {
		syncLinked();
	}

	/**
	 * Applies the session stored in the linked slot when its revision differs from the last one seen.
	 */
	protected void syncLinked() {
		// The linked session is applied only when its revision differs from the last one seen, and
		// that marks the session changed.
		if (linkedGameId != -1) {
			try {
				GameSession linked = (GameSession) getGameLevel().getSaveStore().get(linkedGameId);
				if (linked != null) {
					int rev = linked.getRevision();
					if (lastRevision != rev) {
						applyRevision(linked);
						lastRevision = rev;
						setChanged(true);
					}
				}
			} catch (Exception e) {}
		}
	}

	/**
	 * Writes the contents of this object to the passed-in {@link DataOutput} object.
	 * 
	 * @param output data output to write to
	 * @throws IOException if any problem occurs
	 */
	@Override
	public void writeData(DataOutput output) throws IOException {
		// Tag 0 followed by the difficulty int; this matches readData's tag 0 branch.
		StreamUtil.writeTag(output, 0);
		output.writeInt(difficulty);
	}

	@Override
	protected void onDispose() {
		super.onDispose();
		// Guarded because closeActiveScene dereferences activeScene.
		if (activeScene != null) {
			closeActiveScene();
		}
	}

	@Override
	protected void onEvent(int id) {
		super.onEvent(id);
		if (levelSet != null) {
			throw null;
		}
	}

	/**
	 * Creates the active scene for the given flags.
	 * 
	 * @param flags
	 *            the mission flags
	 */
	public void startScene(int flags) {
		MissionBase scene = createScene(flags);
		// Each new scene starts not dirty. The listener is attached only when one has been set.
		activeScene = scene;
		dirty = false;
		if ((flags & 1) != 0) {
			scene.setFlags(0x3, 0x10);
		}
		Billing tracker = listener;
		if (tracker != null) {
			activeScene.setTracker(tracker);
		}
	}

	/**
	 * Reads the record bytes of the session.
	 * 
	 * @return record bytes
	 */
	final byte[] loadSaveBytes() {
		return RecordIo.readRecordBytes(this, 0, noTag);
	}

	public final IntRange createStateFor(AppBase app, Stage level) {
		// Levels with flag 8 use 0 instead of the difficulty. For example, with difficulty 2 such
		// a level still gets 0.
		int difficulty = level.hasFlag(8) ? 0 : getDifficulty();
		return createState(app, level, difficulty);
	}
}
