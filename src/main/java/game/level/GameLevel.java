/*
 * Abstract scene node for a game level: it keeps section nodes per game mode, resolves level
 * models from the current event's resource store by generated names, and builds layout cells from
 * tile data. ensureLoaded builds once: initSections sizes the tile array from NUM_GAME_MODES and
 * fills each mode with buildSections, which gets cells from buildCells and wraps them with
 * createSection, binding each cell to its model through bindCell. Model names come from
 * levelKeyFor, which splits a flat index through WorldSession's GridLayout and formats it with
 * buildLevelName. Group code 16 is shared by every store lookup, put and move.
 */
package game.level;

import app.util.Itemset;
import app.data.TypeCodec;
import app.core.engine.resource.ResourceSet;
import app.engine.core.AppBase;
import app.engine.core.SaveStore;
import app.engine.records.RecordStore;
import app.level.xml.LevelLoader;
import app.level.xml.LevelXmlBase;
import app.util.IntList;
import game.map.NameTable;
import game.render.RenderRegistry;
import property.bag.PropertyBag;
import property.bag.PropertyReader;
import app.render.util.BoxUtil;
import game.render.shape.BoxShape;
import app.render.geom.Bounds;
import game.render.shape.Shape;
import app.scene.LayoutNode;
import app.game.hud.ResourceTree;
import game.store.StoreGroup;
import game.store.StorePath;
import game.util.Cleanup;
import game.util.Copies;
import app.scroll.AppNode;
import app.scroll.PaintSource;
import app.scroll.RenderView;

public abstract class GameLevel extends AppNode
{
	/**
	 * Set by each constructor call, so it refers to the most recently constructed level.
	 */
	private static GameLevel instance;

	/**
	 * Passed to the store only by lookups with calc true.
	 */
	private final PropertyBag props;
	
	/**
	 * Indexed by game mode, then section; it stays null until initSections, and ensureLoaded uses
	 * that null as its not-yet-built test.
	 */
	private CompositeNode[][] tiles;
	
	/**
	 * Added to both row and column in buildLevelName, so names count from 1 where the grid counts
	 * from 0.
	 */
	private int levelOffset = 1;

	private WorldSession parent;
	private MissionBase host2;
	private final TypeCodec codec = new TypeCodec();
	private final RenderRegistry registry = new RenderRegistry();
	private final ResourceSet entities = new ResourceSet();
	private NameTable catalog;
	
	public GameLevel(AppBase appContext, RenderView view) 
	{
		// The level hangs under the 3D root node of the app's graphics.
		super(appContext, appContext.getGfx3D().getRootNode(), view);
		instance = this;
		
		appContext.getSessionHandler();
		
		props = new PropertyBag(1);
		props.setBoolean("LOAD_HEADER_ONLY", true);
		
		// getModelSet reads the current event's group during construction, so that event must
		// already be available here.
		LevelLoader loader = getModelSet();
		
		if(loader != null)
			loader.setWorld(this);
	}
	
	/**
	 * Example with levelOffset 1: layer 0, row 2, col 4 becomes col 5, digits "0" and "5", row
	 * "3", giving "Level_3_05", or "Level/Level_3_05" when not prefixed. The column is written as
	 * exactly two digit characters, so the form holds for shifted columns 0 to 99.
	 */
	private String buildLevelName(int layer, int row, int col, boolean prefixed)
	{
		final int idOfs = levelOffset;	
		col += idOfs;
		
		String colTextA = "" + (char)(col / 10 + 48); // tens digit
		String colTextB = "" + (char)(col % 10 + 48); // units digit
		String rowText = Integer.toString(row + idOfs);
		
		String text = "Level_";
		String result;
		
		// Only layers above 0 get the formatted game id segment; layer 0 names have none.
		if(layer > 0)
			text += GameSession.formatGameId(layer) + "_";
		
		result = text + rowText + "_" + colTextA + colTextB;
		
		if(prefixed)
			result = StorePath.Names.build("dpsf", result, null);
		else
			result = "Level/" + result;
		
		return result;
	}
	
	/**
	 * The prefixed key is tried first and the plain "Level/" key second; null comes back when
	 * neither is in the store.
	 */
	private final LevelXmlBase findModel(int index, boolean calc)
	{
		String key = levelKeyFor(index, true);
		LevelXmlBase result = lookupModel(key, calc);
		
		if(result == null)
		{
			key = levelKeyFor(index, false);
			result = lookupModel(key, calc);
		}
		
		return result;
	}

	@Override
	protected void releaseFlags()
	{
		super.releaseFlags();	
		
		// The WorldSession link is cleared after the inherited flags are released.
		if(getParent() != null)
			setParent(null);
	}

	@Override
	public void detach(ResourceTree store, IntList list) 
	{
		super.detach(store, list);
	}
	
	public TileData createTileData(int layerIndex, int groundIndex)
	{
		// Transform and shape are null, so buildCell skips the bounds and shape steps for this
		// default data.
		return new TileData(null, null);
	}
	
	public Stage createStage(int index)
	{
		// With this default, buildCells passes a null stage, and bindCell then only looks up the
		// model.
		return null;
	}
	
	public LevelXmlBase createModel(Itemset products, Itemset suppliers, PropertyBag props)
	{
		LevelLoader loader = getModelSet();
		
		if(loader != null)
		{
			// Returns null when the info group is not a LevelLoader, which also makes updateCells
			// store null defaults.
			LevelXmlBase result = loader.createLevel(products, suppliers, props);
			
			return result;
		}
		
		return null;
	}
	
	public final LevelXmlBase createDefaultModel()
	{
		return createModel(null, null, null);
	}
	
	protected CompositeNode createSection(int gameType, int levelType, Stage[] cells)
	{
		return null;
	}
	
	protected final CompositeNode[] buildSections(int gameType)
	{
		// The array length comes from computeSectionCount, 1 by default; entries can be null,
		// because the default createSection returns null.
		int numCells = computeSectionCount(gameType);
		
		CompositeNode[] results = new CompositeNode[numCells];
		
		for(int n = 0; n < results.length; n++)
		{
			Stage[] nodeL = buildCells(gameType, n);
			CompositeNode nodeB;
			
			nodeB = createSection(gameType, n, nodeL);
			
			results[n] = nodeB;
		}
		
		return results;
	}
	
	@Override
	public void attach(ResourceTree store)
	{
		super.attach(store);
	}
	
	protected Stage[] buildCells(int gameMode, int sectorNum)
	{
		int cellCount = countCells(gameMode, sectorNum);
		Stage[] editedStages = new Stage[cellCount];
		GridLayout layout = WorldSession.getLevelMapper();
		
		for(int n = 0; n < editedStages.length; n++)
		{
			// The cell's flat index comes from the shared level mapper, so indices match the ones
			// levelKeyFor decodes into names.
			int index = layout.indexOf(gameMode, sectorNum, n);
			Stage cellObj = createStage(index);
			
			// calc true makes the lookup pass the props bag set up in the constructor.
			bindCell(index, cellObj, true);
			
			editedStages[n] = cellObj;
		}
		
		return editedStages;
	}
	
	/** The tile of the map at the cell, as getEntityAt finds it. */
	public final ShapeTile getTile(int layerIndex, int groundIndex)
	{
		return getEntityAt(layerIndex, groundIndex);
	}

	/** The names of the level's entries by type; registerNames fills it on first use. */
	public final NameTable getCatalog()
	{
		// Built on first call only; later changes made by registerNames overrides are not picked
		// up once the table exists.
		if (catalog == null) {
			catalog = new NameTable();
			registerNames(catalog);
		}
		return catalog;
	}

	public final ShapeTile getEntityAt(int layerIndex, int groundIndex)
	{
		Object entityAddr = getEntityRegistry().get(layerIndex, groundIndex);
		
		if(entityAddr instanceof ShapeTile)
			return (ShapeTile)entityAddr;
		else
			return null;
	}
	
	/**
	 * The entity types registered with the level, looked up by type and state.
	 */
	public final RecordStore getLevelSetKey()
	{
		// The lambda forwards each lookup to the final entities set, so later registrations are
		// seen through it.
		return entities::get;
	}
	
	/**
	 * The store of the current profile, which keeps the linked session slots.
	 */
	public final SaveStore getSaveStore()
	{
		return getApp().getCore().getProfile().getStore();
	}
	
	/**
	 * The entity types of the level, by type and state.
	 */
	public final ResourceSet getEntityRegistry()
	{
		return entities;
	}

	public final TypeCodec getCodec()
	{
		return codec;
	}

	public final RenderRegistry getRegistry()
	{
		return registry;
	}

	public final WorldSession getParent()
	{
		return parent;
	}
	
	protected final Stage getCurrentLevel()
	{
		// A stage from the mission host takes priority over the parent session's current level;
		// null when neither is set.
		MissionBase active = host2;
		
		if(active != null)
			return active.getStage();
		
		WorldSession world = getParent();
		
		if(world != null)
			return (RenderableNode)world.getCurrentLevel();
		
		return null;
	}
	
	protected final StoreGroup getInfoGroup()
	{
		// Group 16 here is the same code used by lookupModel, storeModel and updateCells.
		return getCurrentEvent().getGroup(16, true);
	}
	
	protected final LevelLoader getModelSet()
	{
		StoreGroup nestedGroup = getInfoGroup();
		
		if(nestedGroup instanceof LevelLoader)
			return (LevelLoader)nestedGroup;
		else
			return null;
	}
	
	/**
	 * Example for a 1000 by 1000 layout: index 2003 splits into layer 0, row 2, column 3, which
	 * buildLevelName turns into "Level_3_04".
	 */
	public final String levelKeyFor(int index, boolean prefixed)
	{
		GridLayout layout = WorldSession.getLevelMapper();
		
		return buildLevelName(layout.layerOf(index), layout.rowOf(index),
				layout.columnOf(index), prefixed);
	}
	
	protected TileData resolveHandle(int layerIndex, int groundIndex, TileData cellA)
	{
		TileData cellB;
		
		// Given data is copied so that buildCell's changes never reach the caller's TileData; null
		// falls back to createTileData for the cell.
		if(cellA == null)
			cellB = createTileData(layerIndex, groundIndex);
		else
			cellB = (TileData)cellA.copy();
		
		return cellB;
	}
	
	public final int countCells(int gameMode, int levelType)
	{
		return computeCellCount(gameMode, levelType, false);
	}
	
	public int computeCellCount(int gameType, int levelType, boolean ignoreParams)
	{
		return 1;
	}
	
	protected int computeSectionCount(int gameType)
	{
		return 1;
	}

	public final LevelXmlBase bindCell(int index, Stage target, boolean calc)
	{		
		LevelXmlBase addr = findModel(index, calc);
		
		// The model's state is copied into the target only when both exist; the model is returned
		// even when target is null.
		if(addr != null && target != null)
			((RenderableNode)target).copyStateFrom(addr, this);

		return addr;
	}
	
	@Override
	protected void registerNames(NameTable buffer)
	{
		super.registerNames(buffer);
		buffer.setNames(2000, LevelNames.markerNames);
	}

	protected final LevelXmlBase lookupModel(String id, boolean calc)
	{
		ResourceTree store = getCurrentEvent();
		// The stored object is cast to LevelXmlBase, so a different entry type under this key
		// raises ClassCastException.
		Object data = store.lookup(id, 16, calc ? props : null);
		
		return (LevelXmlBase)data;
	}

	public void updateTile(int gameMode, int levelType, int levelOldIdx, int levelNewIdx)
	{		
		updateCells(gameMode, levelType, levelOldIdx, levelNewIdx);
		// tiles must already be built by ensureLoaded, or this line fails with a
		// NullPointerException.
		tiles[gameMode][levelType].swapChildren(levelOldIdx, levelNewIdx);
	}

	protected void updateCells(int gameType, int levelType, int oldIndex, int newIndex)
	{
		GridLayout layout = WorldSession.getLevelMapper();
		// Example: old 5, new 2 gives the range 2 to 5 with four keys; moveEntries then gets
		// offsets 3 and 0 inside that key array.
		int oldIndex2 = Math.min(oldIndex, newIndex);
		int newIndex2 = Math.max(oldIndex, newIndex);
		String[] modelKeys;
		
		modelKeys = new String[newIndex2 - oldIndex2 + 1];
		
		for(int n = oldIndex2; n <= newIndex2; n++)
		{
			int levelId = layout.indexOf(gameType, levelType, n);
			
			LevelXmlBase modelA = findModel(levelId, false);
			String modelKey;
			
			// A missing model is replaced by the default one, so every key in the range gets an
			// entry stored.
			if(modelA == null)
				modelA = createDefaultModel();
			
			// The name is built from game type, level type and position directly, not from the
			// mapped level id used in the lookup above.
			modelKey = buildLevelName(gameType, levelType, n, true);
			
			storeModel(modelKey, modelA);

			modelKeys[n - oldIndex2] = modelKey;
		}
		
		getCurrentEvent().moveEntries(modelKeys, 16, oldIndex - oldIndex2, newIndex - oldIndex2);	
	}
	
	public final Itemset toCellGroup(IntList list)
	{
		int count = list.size();
		Itemset result = new Itemset(count, 0);
		
		for(int n = 0; n < count; n++)
		{
			// Each list entry supplies a layer and ground pair, and every cell is built from fresh
			// data from createTileData.
			int a = list.getFirst(n), b = list.getSecond(n);
			LayoutNode cell;
			
			cell = getCellAt(a, b);
			result.add(cell);
		}
		
		return result;
	}
	
	public final LayoutNode getCellAt(int layerIndex, int groundIndex)
	{
		return getCellFor(layerIndex, groundIndex, null);
	}
	
	public final LayoutNode getCellFor(int layerIndex, int groundIndex, TileData selTile)
	{
		return buildCell(layerIndex, groundIndex, selTile, 0);
	}
	
	public LayoutNode buildCell(int layerIndex, int groundIndex, TileData cellA, int buildFlags)
	{
		TileData cellData = resolveHandle(layerIndex, groundIndex, cellA);
		
		LayoutNode result = (LayoutNode)createObject(layerIndex, groundIndex, cellData);
		
		if(cellData != null)
		{
			if(cellData.model != null)
				result.getMarkedBounds().concatenate(cellData.model);
			
			PropertyReader cellProps = cellData.getProps();
			
			if(cellProps != null)
				result.setInputListener(cellProps);
			
			Shape shape = cellData.getShape();
			
			// Shapes that are not Bounds are cast to BoxShape and fitted by BoxUtil, so any other
			// shape type raises ClassCastException.
			if(shape != null && shape.isValid())
			{
				Bounds shapeBounds;
				
				if(shape instanceof Bounds)
				{
					// The node is refreshed before the bounds are set, so the bounding box
					// compared below reflects its current state.
					result.refresh();
					shapeBounds = (Bounds)shape;
					result.getRenderNode().setBounds(shapeBounds);
					
					if (!result.getBoundingBox().matches(shapeBounds))
					{
						if (result instanceof PaintSource)
						{
							LayoutNode parent;
							Bounds parentBounds;
							
							parent = ((PaintSource)result).getDisplayFrame();
							
							parentBounds = parent.getBoundingBox();
							
							// The parent frame is scaled per axis by shape size over parent size;
							// for example a shape 4 wide on a parent 2 wide doubles X.
							parent.getMarkedBounds().multiplyBy(1, 
									shapeBounds.getSizeX() / parentBounds.getSizeX(),
									shapeBounds.getSizeY() / parentBounds.getSizeY(),
									shapeBounds.getSizeZ() / parentBounds.getSizeZ());
							parent.requestRedraw();
						}
						result.refresh();
					}
				}
				else
					BoxUtil.fit(result, (BoxShape)shape);
			}
			
			// Bit 1 of buildFlags adds flags 0x30000; getCellFor passes 0, so cells built that way
			// never get them.
			if((buildFlags & 1) != 0)
				result.setFlags(0x30000);
		}
		
		return result;
	}
	
	public final CompositeNode[] getSections(int gameType)
	{
		gameType += 0;
		
		CompositeNode[] tileArray = tiles[gameType];
		// Callers get a copy of the array, so replacing its entries does not change tiles.
		return (CompositeNode[])Copies.copyArray(tileArray, new CompositeNode[tileArray.length]);
	}

	/**
	 * Builds only once, while tiles is still null: the level, created, first registers its types.
	 */
	public void ensureLoaded()
	{
		if(tiles == null)
		{
			onCreated();
			getProperties();
			initSections();
		}
	}

	public void storeModel(String modelKey, LevelXmlBase modelA)
	{
		ResourceTree store = getCurrentEvent();
		
		// The key is resolved in group 16 before the put, the same group that lookupModel reads.
		store.put(store.resolveKey(modelKey, 16, 2), modelA, 10);
	}
	
	public void setParent(WorldSession parent)
	{
		this.parent = parent;
	}
	
	protected void initSections()
	{
		if(tiles != null)
		{
			// On a rebuild, every mode's old sections are cleared, and the array keeps its length
			// rather than rereading NUM_GAME_MODES.
			for(int n2 = 0; n2 < tiles.length; n2++)
			{
				Cleanup.clear(tiles[n2], true);
			}
		}
		else
		{
			// The count comes from NUM_GAME_MODES, which initProperties sets to 1 unless a
			// subclass changes it.
			tiles = new CompositeNode[getProperties().getInt("NUM_GAME_MODES")][];
		}
		
		for(int n = 0; n < tiles.length; n++)
			tiles[n] = buildSections(n);
	}
	
	@Override
	protected void initProperties(PropertyBag properties)
	{
		super.initProperties(properties);
		properties.setInt("NUM_GAME_MODES", 1);
	}
}
