/*
 * Shows each segment of the current world session as a level-set button in a split layout and
 * handles picking one. createLevelSetButtons builds one item per segment with a single shared
 * stats collector; enabled segments get an action to scene 543. onLoaded prepares one purchase
 * scene per segment, and selectLevelSet pushes that scene when a locked segment is picked; an
 * unlocked one becomes the selected stage instead. onOpenStart either forwards straight to scene
 * 543 or takes the newly unlocked list from the session config.
 */
package app.scene3;

import app.engine.core.SceneCommand;
import app.engine.core.SceneRequest;
import app.game.screen.AssetKeys;
import app.game.screen.GameScreen;
import app.game.screen.GameState;
import app.game.hud.ResourceTree;
import app.scene.LayoutNode;
import app.scene.NodeContainer;
import app.scene2.AbstractScene;
import app.scene2.BaseElement;
import app.scene2.ElementParams;
import app.scene2.ListMenu;
import app.scene2.SceneArgs;
import app.scene2.SelectableElement;
import app.text.StringUtil;
import app.text.label.LocalizedText;
import app.text.label.FixedTextLabel;
import app.text.layout.TextRenderer;
import app.util.IntList;
import game.level.CompositeNode;
import game.level.StatsCollector;
import game.level.WorldSession;
import game.score.widget.ScoreState;
import property.bag.PropertyBag;

public class LevelSetSelectScene extends MenuScene {

	private static final IntList DEFAULT_LAYOUT = new IntList(new int[] {
		508,16, 508,23
	});

	//data members
	private final int sceneId, columns, defaultState;
	private PurchaseProductScene[] levelSetItems;
	private int[] unlockedLevelSets;

	public LevelSetSelectScene(GameEngine engine, int controller, int option,
			SceneArgs args) {
		super(engine, controller, option, args);
		columns = 2;
		sceneId = 543;
		defaultState = 0;
		setLayer(0, new IntList(DEFAULT_LAYOUT));
		setName("SceneLevelSetSelect");
		
		// With a single segment the start is deferred.
		if(getLevelSetList().getSegmentCount() == 1) {
			setDeferStart(true);
		}
		
		
		if(getSceneEnv().getSessionHandler()!=null)
			throw null;
	}

	protected void addExtras(ListMenu container) {
		// The back button's action is switched to mode 4.
		addBackButton(container).getAction().setMode(4);
	}

	
	@Override
	public void onStart() {
		// Requires the game to be a GameScreen; the game is started before the base class's
		// onStart runs.
		GameScreen gameState = (GameScreen)getGame();
		gameState.startGame();
		super.onStart();
	}
	
	protected LayoutNode createSplitRoot(NodeContainer[] output, int height) {
		return getSceneHost().createSplitLayer(output, height);
	}

	protected LayoutNode createLevelSetItem(int index, CompositeNode segment,
			StatsCollector stats, TextRenderer style) {
		// Each item is child scene type 16, the first type in DEFAULT_LAYOUT, built with the
		// segment's display name as its label and the shared style.
		ElementParams params = new ScoreState(segment, stats);
		params.source = new FixedTextLabel(segment.getDisplayName());
		params.style = style;
		return createChildScene(16, params);
	}
	
	protected LayoutNode[] createLevelSetButtons() {
		TextRenderer style = getSceneHost().getRenderer(9);
		WorldSession list = getLevelSetList();

		final int segCount = list.getSegmentCount();
		// The collector is filled once over segments 0 to count - 1 before the loop, so every item
		// reads the same totals.
		StatsCollector stats = new StatsCollector(null);
		LayoutNode[] data = new LayoutNode[segCount];
		list.notifyRange(stats, 0, list.getSegmentCount());

		for (int i = 0; i < segCount; i++) {
			CompositeNode segment = list.getSegment(i);
			LayoutNode node = createLevelSetItem(i, segment, stats, style);
			// The index is the segment position, which shouldAttach later passes to
			// selectLevelSet.
			node.setIndex(i);
			if (!segment.isFirstChildEnabled()) {
				if (!(node instanceof LevelSetItemScene)) {
					if(getSceneEnv().getSessionHandler()!=null) {
						AssetKeys.indexedKey("levelset_key_open", i);
						throw null;
					}
					// A locked segment's item is disabled only when it is a selectable element.
					if (node instanceof SelectableElement) {
						((SelectableElement) node).setEnabled(false);
					}
				}
			} else {
				// An enabled segment's item opens scene 543.
				AbstractScene.setAction(node.getAction(), 2, 543, 0);
			}
			data[i] = node;
		}
		return data;
	}

	protected PurchaseProductScene[] createLevelSetItems() {
		WorldSession list = getLevelSetList();

		final int segCount = list.getSegmentCount();
		PurchaseProductScene[] data = new PurchaseProductScene[segCount];
		for (int i = 0; i < segCount; i++) {
			CompositeNode segment = list.getSegment(i);
			// Entry i matches segment i, which is the index selectLevelSet uses to pick a purchase
			// scene.
			data[i] = LevelSetItemScene.createLevelSetItemScene(this, segment);
		}
		return data;
	}

	protected final WorldSession getLevelSetList() {
		return (WorldSession)((GameScreen)getGame()).getLevel();
	}
	
	protected String getTitle() {
		return getStrings().getString(1936026743);
	}

	protected void onLevelSetSelected(WorldSession list) {
		
	}
	
	protected void selectLevelSet(WorldSession list, int levelSetIndex) {
		final int currentIndex = list.getSelectedStage();
		
		// Picking the stage that is already selected does nothing.
		if (levelSetIndex != currentIndex) {
			if(!list.getSegment(levelSetIndex).isFirstChildEnabled()) {
				// Relies on onLoaded having filled levelSetItems; a locked segment opens its
				// purchase scene and the selection stays as it was.
				getChildController().pushElement(levelSetItems[levelSetIndex]);
			} else {
				list.setSelectedStage(levelSetIndex);
				onLevelSetSelected(list);
			}
		}
	}

	@Override
	public ListMenu createContent() {
		BaseElement elements = getSceneHost();
		ListMenu menu = findTarget();

		String title = getTitle();

		// A non-null title switches the header on, built from the same string id that getTitle
		// reads.
		if(title != null) {
			LocalizedText header = elements.createTextureView(1936026743);
			setHeaderView(header);
		}

		// list buttons
		LayoutNode[] levelSetButtonGroups = createLevelSetButtons();

		final int segCount = levelSetButtonGroups.length;

		// split
		NodeContainer[] outputRef = { null };
		LayoutNode root = createSplitRoot(outputRef, segCount);
		
		NodeContainer header = outputRef[0];
		setMenu(header);

		for (int i=0; i<segCount; i++) {
			LayoutNode button = levelSetButtonGroups[i];
			addToMenu(button);
		}
		
		menu.setRoot(root);
		addExtras(menu);

		return menu;
	}
	
	@Override
	protected void onLoaded() {
		super.onLoaded();
		
		levelSetItems = createLevelSetItems();
	}
	
	@Override
	public void onOpenStart() {
		super.onOpenStart();
		
		// Flag 262144 in group 3 forwards at once to scene 543 and skips reading the unlock list.
		if(hasFlag(3, 262144)) {
			getChildController().pushCommand(new SceneCommand(2,
					new SceneRequest(543,
							0,
							new SceneArgs())));
		} else {
			PropertyBag bag = getLevelSetList().getConfig();
			String unlocked = bag.getString("LevelSetsUnlockedNew");
			if(unlocked != null) {
				// The comma list, for example "1,3", becomes {1, 3}; the key is then removed so
				// each unlock list is read only once.
				unlockedLevelSets = StringUtil.parseIntList(unlocked, ',');
				bag.remove("LevelSetsUnlockedNew");
			} else {
				unlockedLevelSets = null;
			}
		}
	}
	
	@Override
	public void onClose() {
		super.onClose();
		
		if(getSceneEnv().getSessionHandler()!=null) {
			throw null;
		}
	}
	
	@Override
	protected boolean shouldAttach(LayoutNode element) {
		boolean handled = super.shouldAttach(element);
		
		if(!handled) {
			int id = element.getIndex();
			if(id != -1) {
				// The session here comes through the analytics object cast to GameState, not
				// through getLevelSetList.
				WorldSession list = (WorldSession)((GameState)getGame().getAnalytics()).getLevel();
				int count = list.getSegmentCount();
				// Ids outside 0 to count - 1 stay unhandled.
				if(id >= 0 && id < count) {
					selectLevelSet(list, id);
					handled = true;
				}
			}
		}
		
		
		return handled;
	}
}
