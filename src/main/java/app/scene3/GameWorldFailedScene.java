/*
 * Shows the level-failed dialog. It has a header texture and a layered sprite holding a background
 * layout, which receives the retry and continue buttons plus any subclass extras. The short
 * constructor builds the retry and menu messages with the static factories, and the long one takes
 * them as arguments. createContent sets buttonGroup before onPairChanged builds the buttons with
 * it. shouldAttach sends retryAction for the retry button; the other buttons and back go through
 * retry, which sends menuAction. Opening the scene resets the level on the GameScreen.
 */
package app.scene3;

import app.engine.core.Game;
import app.engine.core.Message;
import app.engine.core.Payload;
import app.game.engine.level.LevelSet;
import game.template.LevelSetTemplate;
import game.level.GameSession;
import game.level.WorldSession;
import app.game.screen.GameScreen;
import app.scene.LayoutNode;
import app.scene2.AbstractScene;
import app.scene2.BaseElement;
import app.scene2.ListMenu;
import app.scene2.PairListener;
import app.scene2.SceneArgs;
import app.scene2.SelectableElement;
import app.scene2.SpriteBase;
import app.scene.NodeContainer;
import app.text.layout.TextRenderer;
import app.util.IntList;

public class GameWorldFailedScene extends BaseScene2 implements PairListener {

    /**
     * retryAction is sent only by the retry button; menuAction is sent through retry() on back, on
     * close when the flag is set, and by the other buttons.
     */
    protected final Message retryAction, menuAction;
    private final AbstractScene failedWidget; // created from levelset
    private final LevelSet unusedSlot;
    private final AbstractScene unusedWidget;

    /**
     * Assigned in onPairChanged; shouldAttach compares pressed rows against these references by
     * identity.
     */
    private SelectableElement retryButton, menuButton, exitButton;
    /**
     * buttonGroup is set in createContent before onPairChanged reads it; onFailCallback is the
     * constructor's renderer, handed to addTitle and addExtras.
     */
    private TextRenderer buttonGroup, onFailCallback;

    public static Message createRetryAction() { return new Message(1, new Payload( R.id.screen_current )  );    }
    /**
     * The main screen id is read when the message is built, not when it is sent.
     */
    public static Message createMenuAction(GameScreen screen) { return new Message(4, new Payload( screen.getMainScreenId() )  );    }

    /**
     * Shared by every instance and registered as layer 0; each pair starts with 508.
     */
    private static final IntList ACTIONS_SCRIPT = new IntList(new int[]{
            508,  R.id.action_retry,
            508,  R.id.action_continue,
            508,  R.id.action_back });

    public GameWorldFailedScene(GameEngine engine, int page, int flags, SceneArgs args, TextRenderer callback) {
        // The engine's app core must be a GameScreen, or the cast throws ClassCastException.
        this(engine, page, flags, args, callback, createRetryAction(), createMenuAction((GameScreen)engine.getApp().getCore()));
    }
    public GameWorldFailedScene(GameEngine engine, int page, int flags, SceneArgs args, TextRenderer callback, Message restart, Message quitMessage) {
        super(engine, page, flags, args);

        this.onFailCallback = callback;
        this.retryAction = restart;
        this.menuAction = quitMessage;
        
        setLayer(0, ACTIONS_SCRIPT );
        setLayerId( 2, 0 );
        setLayerId( 3, 0 );

        GameScreen game = (GameScreen)getGame();
        LevelSetTemplate data1 = getWorld().getTemplate();
        GameSession session = (WorldSession)game.getLevel();
        // Child scene 533 is created only when the session has a level set and the world has a
        // template; otherwise failedWidget is null.
        if (session.getLevelSet() != null && data1 != null) {
            failedWidget = addChildScene(533, 0, SceneArgs.of(session));
        } else failedWidget = null;

        if (data1 != null)
            throw null;
        unusedSlot = null;
        unusedWidget = null;
        setLabel("SceneGameWorldFailed");
    }

    /**
     * Uses none of its arguments and only sets the header texture; overrides may use them.
     */
    protected void addTitle(ListMenu screen, SpriteBase slot, TextRenderer renderer) {

        setHeaderView( getSceneHost().createTextureView( 1920234105 ));
    }
    /**
     * Empty hook; createContent passes the lifetime_list renderer and the constructor's callback.
     */
    protected void addExtras(SpriteBase slot, TextRenderer renderer, TextRenderer callback) {

    }

    @Override
    public ListMenu createContent() {

        BaseElement env = getSceneHost();
        ListMenu screen = findTarget();
        SpriteBase slot = (SpriteBase) env.adopt(new LayeredSprite(getElementHost()));
        TextRenderer renderer = env.getTextRenderer(R.array.lifetime_list);
        TextRenderer indexed = onFailCallback;
        addTitle( screen, slot, indexed );
        addExtras( slot, renderer, indexed );

        // Must be assigned before onPairChanged runs below, because every button is built with
        // this renderer.
        buttonGroup = env.getTextRenderer( R.array.dock_buttons );

        LayoutNode widget = createBackground();
        // The default background is passed as both containers, so all buttons land in one layout.
        // If createBackground returns null, no buttons are built and the scene is set on the
        // screen instead.
        if (widget != null) {
            onPairChanged(widget, widget);
            slot.addChild(widget);
        } else {
            screen.setScene(this);
        }

        // menuButton holds the continue entry from createExitButton, so this action goes to that
        // entry.
        if (menuButton != null)
                menuButton.getControl().setAction(     65541 );

        screen.setRoot( slot);
        return screen;
    }
    protected SelectableElement createRetryButton(TextRenderer renderer) {

        return newChildWithArgs(R.id.action_retry, getSceneHost().createTextureView( R.id.logo_restart), renderer);
    }
    protected SelectableElement createMenuButton(TextRenderer renderer) {

        // This entry gets no texture view.
        return newChildWithArgs(R.id.action_back,  null, renderer);
    }
    protected SelectableElement createExitButton(TextRenderer renderer) {

        return newChildWithArgs(R.id.action_continue, getSceneHost().createTextureView( R.id.logo_back), renderer);
    }
    protected LayoutNode createBackground() {

        return getSceneHost().createDefaultLayout();
    }

    @Override
    public void onOpened() {
        super.onOpened();

        GameScreen screen = (GameScreen) getGame();
        // The level is reset as soon as the dialog opens, before any button press.
        screen.resetLevel();
    }

    // choose or go back to menu
    protected boolean retry() {
        // Sends menuAction, not retryAction. A busy controller gets nothing, and false is
        // returned.
        Game controller = getChildController();
        if (!controller.isBusy()) {

            controller.send( menuAction );
            return true;
        }
        return false;
    }

    @Override
    public void onClose() {
        super.onClose();
        // When hasFlag(3, 262144) holds, closing the dialog also sends menuAction through retry.
        if (hasFlag(3, 262144)) {

            retry();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        if (getWorld().getTemplate() != null)
            throw null;
    }

    @Override
    protected boolean shouldAttach(LayoutNode row) {
        boolean success = super.shouldAttach(row);
        if (!success) {
            Game controller = getChildController();

            if (row == exitButton && unusedWidget.isStopped()) {
                Game owner = getChildController();
                owner.getSceneStack().openScene(unusedWidget);
                success = true;
            }

            if (!success) {
                // The menu and exit buttons, and any row of type 508 with id 7, lead to
                // menuAction.
                if (row == menuButton || row == exitButton || (row.getType() == 508 && row.getId() == 7)) {
                    retry();
                    success = true;
                } else {
                    if (row == retryButton) {

                        GameScreen screen = (GameScreen) getGame();
                        if (screen.getLevel().getLevelSet() != null)
                            throw null;

                        // Only the retry button sends retryAction.
                        controller.send( retryAction );
                        success = true;
                    }
                }
            }
        }
        return success;
    }
    @Override
    protected boolean onBack() {
        return retry();
    }

    @Override
    public void onPairChanged(NodeContainer left, NodeContainer right) {

        // Each call replaces the stored button references, and shouldAttach matches only these. A
        // null from a create method is not added. The third button is built only when unusedWidget
        // is set.
        retryButton = createRetryButton(buttonGroup);
        if (retryButton != null) right.addChild(retryButton);
        menuButton = createExitButton(buttonGroup);
        if (menuButton != null) left.addChild(menuButton);
        if (unusedWidget != null) {
            exitButton = createMenuButton(buttonGroup);
            if (exitButton != null) right.addChild(exitButton);
        }
    }

}
