/*
 * Builds the pause menu shown over a level and routes presses on its entries to the game screen or
 * to child scenes. The constructor registers an action layer and creates child scenes 538 and 537.
 * createContent calls createPanel, which fills a default layout through addItems; addItems asks
 * addItem for entries by increasing index until it returns false. shouldAttach handles presses the
 * base class leaves unhandled. onBack, also used by the resume entry, posts the current-screen id
 * to the child controller.
 */
package app.scene3;

import app.engine.core.Game;
import game.level.WorldSession;
import app.game.screen.GameScreen;
import app.game.screen.ScreenHelper;
import app.scene.NodeContainer;
import app.scene.LayoutNode;
import app.scene2.AbstractScene;
import app.scene2.BaseElement;
import app.scene2.Container;
import app.scene2.ListMenu;
import app.scene2.SceneArgs;
import app.scene2.SelectableElement;
import app.scene2.SpriteBase;
import app.text.layout.TextRenderer;
import app.util.IntList;

/** Control that tracks active level being paused and provides menu scene */

public class GamePausedScene extends MenuScene {

    /**
     * Flat pairs whose first value is always 508, registered as layer 0 in the constructor.
     */
    private final IntList menuItems;
    private final boolean allowSave;

    /**
     * When true, help restarts the level and exit goes to the main screen directly instead of
     * opening the child scenes.
     */
    private boolean soundOn;
    /**
     * Created once in the constructor from ids 538 and 537; shouldAttach opens them for the help
     * and exit entries.
     */
    private AbstractScene leftWidget, rightWidget;
    /**
     * -1 makes the non-sprite branch of addItems put entries straight into the target; any other
     * value gives each entry its own layout created with this value.
     */
    private int selectedIndex;
    /**
     * A non-zero value is passed to advance on a sprite target once its last row is added.
     */
    private float scrollOffset;

    public GamePausedScene(GameEngine e, int page, int flags, SceneArgs args, boolean allowSave) {
        super(e, page, flags, args);

        menuItems = new IntList(new int[] {
                508, R.id.action_resume,
                508, R.id.action_help,
                508, R.id.action_exit,
                508, R.id.action_share,
                508, R.id.action_save,
                508, 47,
                508, 46,
                508, 20,
                508, 21
        });


        selectedIndex = -1;
        this.allowSave = allowSave;

        setLayer(0, menuItems);

        leftWidget = addChildScene(538, 0, new SceneArgs() );
        rightWidget = addChildScene(537, 0, new SceneArgs() );

       
        setLabel("SceneGamePaused");    
    }

    /**
     * addItem returns false at index 5, so six entries are built. A SpriteBase target gets a fresh
     * row for each entry. Any other target must be a Container, or the cast throws
     * ClassCastException.
     */
    protected void addItems(NodeContainer target) {

        BaseElement host = getSceneHost();
        final int INIT_INDEX = 0;
        boolean next = true;
        if (target instanceof SpriteBase) {
            SpriteBase slot = (SpriteBase)target;

            for (int index = INIT_INDEX; next; index++) {

                Container row = host.createLayoutAt(0, 0, 0, 0);
                next = addItem(index, row, row.getRenderer());
                slot.addNode(row);
                if (!next && scrollOffset != 0)
                    slot.advance(scrollOffset);
            }
        } else {

            Container sprite = (Container)target;

            for (int index = INIT_INDEX; next; index++) {

                Container row = selectedIndex != -1 ? host.createLayoutAt(0, 0, selectedIndex, 0) : sprite;
                next = addItem(index, row, row.getRenderer());
                // When selectedIndex is -1 the row is the container itself, which must not be
                // added as its own child.
                if (row != sprite)
                    sprite.addChild(row);
            }
        }
    }
    /**
     * Positions map to builders: 0 resume, 1 help, 2 the exit-tagged entry from addSoundItem, 3
     * optional share, 4 save, 5 options screen. Only 5 returns false and ends the loop in
     * addItems.
     */
    protected boolean addItem(int index, NodeContainer slot, TextRenderer renderer) {

        boolean result = true;
        switch (index) {
            case 0: addResumeItem(slot, renderer); break;
            case 1: addHelpItem(slot, renderer); break;
            case 2: addSoundItem(slot, renderer); break;
            case 3: addOptionalItem(slot, renderer); break;
            case 4: addSaveItem(slot, renderer ); break;
            case 5: addQuitItem(slot, renderer ); result = false; break;
        }
        return result;
    }

    /**
     * The share entry is only built when allowSave was true, and is skipped when the host returns
     * null.
     */
    protected void addOptionalItem(NodeContainer slot, TextRenderer renderer) {
        if (allowSave) {

            SelectableElement element = getSceneHost().createCustomElement(R.id.action_share, renderer, this);
            if (element != null) slot.addChild(element);
        }
    }
    protected void addSoundItem(NodeContainer slot, TextRenderer renderer) {
        slot.addChild( newChildWithArgs(R.id.action_exit, getSceneHost().createTextureView(  R.id.logo_exit), renderer));
    }
    protected void addSaveItem(NodeContainer slot, TextRenderer renderer) {
        SelectableElement element = newChildWithArgs(R.id.action_save,  getSceneHost().createTextureView( R.id.logo_save ), renderer);
        // Links scene 549 to the save entry's control through AbstractScene.pushScene before the
        // entry is attached.
        AbstractScene.pushScene( element.getControl(), 2, 549, 0);
        slot.addChild(element);
    }
    protected void addHelpItem(NodeContainer slot, TextRenderer renderer) {
        slot.addChild( newChildWithArgs(R.id.action_help, getSceneHost().createTextureView(  R.id.logo_help), renderer));
    }
    protected void addResumeItem(NodeContainer slot, TextRenderer renderer) {
        SelectableElement control = newChildWithArgs(R.id.action_resume, getSceneHost().createTextureView(R.id.logo_resume), renderer);
        // Action 65541 is the same value GameWorldFailedScene gives its back-textured continue
        // button.
        control.getControl().setAction( 65541 );
        slot.addChild(control);
    }

    /**
     * Ignores its row and adds the options screen to the menu stored by createPanel, so setMenu
     * must already have run.
     */
    protected void addQuitItem(NodeContainer row, TextRenderer renderer) {
        ScreenHelper.addOptionsScreen(this, getMenu(), renderer);
    }

    /**
     * setMenu must run before addItems, because addQuitItem reads getMenu.
     */
    protected ListMenu createPanel() {
        ListMenu screen = findTarget();
        Container panel = getSceneHost().createDefaultLayout(  );
        setMenu(panel);
        addItems(panel);
        screen.setRoot( panel );
        return screen;
    }

    @Override
    public ListMenu createContent() {

        BaseElement env = getSceneHost();
        ListMenu screen = createPanel();
        setHeaderView(env.createTextureView( R.id.logo_game ) );

        attachContent(screen);

        return screen;
    }

    /**
     * The game must be a GameScreen whose level is a WorldSession, or the casts throw
     * ClassCastException.
     */
    protected final WorldSession getPlayerModel() { return (WorldSession)((GameScreen)getGame()).getLevel(); }
    /**
     * When the child controller is busy, nothing is posted and false is returned.
     */
    protected boolean restartLevel() {
        Game controller = getChildController();

        if (!controller.isBusy()) {

            controller.post( R.id.screen_current );
           return true;
        } else return false;
    }

    @Override
    protected void tick(int delta) {
        super.tick(delta);
    }

    @Override
    protected boolean shouldAttach(LayoutNode button) {

        // Only presses the base class did not handle reach the switch; unmatched tags leave result
        // false.
        boolean result = super.shouldAttach(button);
        if (!result) {

            GameScreen source    = (GameScreen)getGame();
            Game controller = getChildController();

            switch (button.getTag()) {
                case R.id.action_resume:    result = onBack(); break;
                case R.id.action_help:
                    if (getPlayerModel().getLevelSet() != null)
                        throw null;
                    // Scene 538 is pushed by id only when leftWidget is null; the exit case below
                    // does the same with rightWidget and 537.
                    if (soundOn) source.restartLevel();
                    else if (leftWidget != null) controller.openScene( leftWidget );
                    else controller.pushSceneById(538);
                    result = true;
                    break;
                case R.id.action_exit:
                    if (soundOn) source.exitToMain();
                    else if (rightWidget != null) controller.openScene( rightWidget );
                    else controller.pushSceneById(537);
                    result = true;
                    break;
                default:
                    break;
            }
        }
        return result;
    }
    /**
     * Reports the back press as handled even when restartLevel posted nothing because the
     * controller was busy.
     */
    @Override
    protected boolean onBack() {
        restartLevel( );
        return true;
    }
}
