/*
 * Base app core for the game: it builds the scene once, seeds default settings and runs the level
 * lifecycle through the GameState profile, which owns the current GameSession. startGame or
 * loadLevel creates a session, restores its saved game and registers it with the engine.
 * drawContent and updateFrame then drive the active mission each frame. resetLevel, restartLevel,
 * exitToMain and closeLevel tear the level down and pick the next screen, while subclasses supply
 * the scene, the session for a mode and the view.
 */
package app.game.screen;

import app.billing.Billing;
import app.engine.core.AppBase;
import app.engine.core.AppCore;
import app.engine.core.SaveStore;
import app.engine.core.Screen;
import app.engine.core.ScreenFactory;
import app.engine.core.ScreenInfo;
import app.engine.core.ScreenRequest;
import app.engine.core.UserProfile;
import app.entity2.LabeledEntity;
import app.game.hud.ResourceTree;
import app.input.asset.AssetRef;
import app.input.resource.ResourceLoader;
import app.util.Itemset;
import app.scene.SceneBase;
import app.scene.nav.SceneEntry;
import app.engine.framework.scenes.SceneSystem;
import app.scene3.SessionEngine;
import app.scene3.GameEngine;
import app.touch.gesture.render.RenderState;
import app.text.layout.FontManager;
import app.util.IntList;
import app.util.IntLists;
import app.view.Surface;
import app.view.ViewComponent;
import com.app.engine.media.AudioManager;
import com.app.engine.media.MediaManager;
import game.level.GameLevel;
import game.level.GameSession;
import game.level.IndexKey;
import game.level.LevelDataStore;
import game.level.LevelScores;
import game.level.MissionBase;
import game.level.SessionFactory;
import game.level.WorldSession;
import property.bag.PropertyBag;
import property.bag.PropertyUtil;

public abstract class GameScreen extends AppCore implements SessionFactory{

    /**
     * Built once in the constructor by the abstract createScene and may be null, so disposal and
     * the per-frame hooks check it. Local mission variables named scene in drawContent and
     * updateFrame shadow it.
     */
    private final SceneBase scene;

    /**
     * Screen that exitToMain requests; ObjectFactory gives screen 521 slot 566 and modal mode, so
     * another id skips that setup.
     */
    private int mainScreenId = 521;

    public GameScreen(AppBase app){
        super(app);
        // createScene runs inside this constructor, before any subclass field initializers, so
        // implementations must not rely on their own fields.
        scene = createScene(app);

        ResourceLoader ac = app.getCameraController();
        ac.load(AssetRef.create("assets", "SkeletonAppCore", null));
        ac.load(AssetRef.create("assets", "Publisher", null));
        // LevelDataStore is registered with the dispatcher only when the scene system has at least
        // one entry.
        if (app.getSceneSystem().getEntryCount() > 0) {
            ResourceTree dispatcher = app.getDispatcher();
            dispatcher.register(new LevelDataStore(dispatcher, this));
        }
    }

    protected void initConfig(PropertyBag pb){
        super.initConfig(pb);
        pb.setInt("NUM_DIFFICULTIES", 1);
        pb.setBoolean("OPTION_SET_DIFFICULTY_ENABLED", false);
        pb.setBoolean("OPTION_SET_CONTROL_ELEMENTS_ENABLED", false);
        pb.setBoolean("TUTORIAL_ENABLED", false);
        pb.setBoolean("AUDIO_CONTROL_SINGLE", false);
        pb.setBoolean("OPTIONS_SCREEN_ENABLED", true);
        pb.setBoolean("SETTINGS_SCREEN_ENABLED", false);
        pb.setInt("MAINSCREEN_SOCIALCLIENT_BUTTON_FLAGS", 0);
        pb.setInt("SETTINGS_SOCIALCLIENT_BUTTON_FLAGS", 197);
        pb.setInt("SETTINGS_SOCIALCLIENT_BUTTON_FLAGS", 0);
        pb.setBoolean("SUPPORT_SCREEN_ENABLED", true);
        pb.setBoolean("DEMO_WORLD_ENABLED", false);
        // The 1000L keeps the product in long: 30 hours is 108,000,000 ms, and the 30-day value
        // two lines down, 2,592,000,000 ms, is larger than an int can hold.
        pb.setLong("RATE_APP_PROMPT_LATER_DURATION", 1000L*60*60*30);
        pb.setInt("RATE_APP_PROMPT_LATER_NUM_LEVELS_COMPLETED", 3);
        pb.setLong("MORE_GAMES_PROMPT_LATER_DURATION", 1000L*60*60*30);
        pb.setLong("MORE_GAMES_PROMPT_DONE_DURATION", 1000L*60*60*24*30);
        pb.setInt("MORE_GAMES_PROMPT_LATER_NUM_LEVELS_COMPLETED", 3);
        // The first screen is a type 1 request for screen 565.
        pb.set("SCREEN_FIRST", new ScreenRequest(1, new ScreenInfo(565)));
        pb.setFloat("AVATAR_BSTAT_HEIGHT", 1.65f);
    }

    /**
     * Can only narrow the base result: with a level and an active mission, readiness also needs
     * mission flag (3, 16); otherwise the base answer stands.
     */
    protected boolean isSceneReady(){
        boolean result = super.isSceneReady();
        if(result){
            GameSession level = getLevel();
            if(level != null){
                MissionBase s = level.getActiveScene();
                if(s != null) {
                    result = s.hasFlag(3, 16);
                }
            }
        }
        return result;
    }

    protected void disposeScene(){
        super.disposeScene();
        // Closing the level redraws through getScene, so it runs before the scene itself is
        // disposed.
        closeLevel();
        if(scene != null) scene.dispose();
    }

    protected final void drawContent(ResourceTree event, Screen screen) {
        // The session is refreshed before the base draw and fetched again afterwards, because the
        // base draw may have replaced or closed it.
        GameSession level = getLevel();
        if (level != null) {
            level.refresh();
        }
        super.drawContent(event, screen);

        GameSession state = getLevel();
        IntList events = null;
        if (state != null) {
            MissionBase scene = state.getActiveScene();
            boolean forceComplete = false;
            if (scene == null) {
                // With no active mission and the demo world enabled, mission 1 is started and
                // completed on this same frame.
                if (getSettings().getBoolean("DEMO_WORLD_ENABLED")) {
                    state.startScene(1);
                    scene = state.getActiveScene();
                    forceComplete = true;
                }
            }
            if (scene != null) {
                events = state.createActiveMap();
                // Completion fires when the screen source matches 556, the screen restartLevel
                // requests, with -2, or when the demo mission was just forced.
                if (IntLists.matches(screen.getSource(), 556, -2) || forceComplete) {
                    scene.onLevelComplete(event, getApp().getMediaManager(), events);
                }
            }
        }
        // applyState always receives a list, the shared empty one when no mission produced events.
        if (events == null) {
            events = IntList.EMPTY;
        }
        // This scene is the SceneBase field, not the mission above; it is updated only on screens
        // with flag (3, 1).
        if (scene != null) {
            if (screen.hasFlag(3, 1)) {
                scene.applyState(event, events);
            }
        }
    }

    public abstract SceneBase createScene(AppBase app);

    protected SaveStore createConfig(){
        return new GameSettings(this);
    }

    /**
     * No-op without a level. setLevel(null) clears it without saving, and the scene is then
     * redrawn at once against the dispatcher.
     */
    public void closeLevel() {
        GameState profile = (GameState)getProfile();
        LabeledEntity entity = profile.getLevel();
        if(entity != null) {
            entity.dispose();
            profile.setLevel(null);
            getScene().drawNow(getApp().getDispatcher());
        }
    }

    public final void resetLevel(){
        resetLevel(false);
    }

    /**
     * Order: close the active mission if one is open, reload the profile if it changed, refresh the
     * session, then clear media. Requires an open level.
     */
    public void resetLevel(boolean dispose) {
        GameState profile = (GameState)getProfile();
        GameSession level = profile.getLevel();
        if (dispose && level.getLevelSet() != null && level.getActiveScene() != null
                && level.getActiveScene().isNotCompleted()) {
            throw null;
        }
        // The game completed screen closes over the cleared level's results, and each resets the level.
        if (level.getActiveScene() != null)
            level.closeActiveScene();
        profile.loadIfChanged();
        level.refresh();
        getApp().getMediaManager().clear();
    }

    /**
     * Does nothing while a level is open. A stored GAME_MODE at or above NUM_GAME_MODES falls back
     * to 0; with 2 modes, a stored 3 loads mode 0.
     */
    public void startGame(){
        GameState profile = (GameState)getProfile();
        if(profile.getLevel() == null){
            AppBase app = getApp();
            app.getUiFactory().clearOverlay();
            SaveStore store = profile.getStore();
            int gameMode = store.getInt("GAME_MODE");
            if (gameMode >= (getScene().getProperties()).getInt("NUM_GAME_MODES"))
                gameMode = 0;
            loadLevel(gameMode);
        }
    }

    public void exitToMain() {
        // Resets with the dispose check on, then requests a type 4 change to the main screen id.
        resetLevel(true);
        requestScreen(new ScreenRequest(4, new ScreenInfo(getMainScreenId())));
    }

    public final SceneBase getScene() {
        return scene;
    }

    /**
     * Null when there is no profile or no open level.
     */
    public final GameSession getLevel(){
        GameState profile = (GameState)getProfile();
        if(profile == null) return null;
        return profile.getLevel();
    }

    public final int getMainScreenId() {
        return mainScreenId;
    }

    /**
     * Called by loadLevel with the game mode; the result becomes the profile's level.
     */
    public abstract GameSession createSession(int l);

    /**
     * Collects the scene entries for the level mapper's index into result, then copies those whose
     * LOCAL property is TRUE into a list sized by the slot count.
     */
    public Itemset buildSlotList(boolean flag) {
        SceneSystem scenes0 = getApp().getSceneSystem();
        String name;

        Itemset result = new Itemset(32, 64); // full result list
        IndexKey keyState = new IndexKey(WorldSession.getLevelMapper().getIndex());
        scenes0.collect(keyState, 3, result);
        int capacity = scenes0.getSlotCount();
        Itemset results = new Itemset(capacity, capacity); // filtered result list
        PropertyUtil.collectMatching(result, "LOCAL", Boolean.TRUE, results);
        // With no local entries and flag set, a DUMMY entry carrying the current level's resume
        // state is added, so an open level is required; NAME_FIRST is set only when a local name
        // exists.
        if (results.size() == 0) {
            if (flag) {
                name = scenes0.getLocalName();
                SceneEntry item = new SceneEntry(null, "DUMMY");

                item.setState(getLevel().createResumeState());
                if (name != null) {
                    item.getBag().set("NAME_FIRST", name);
                }
                result.add(item);
            }
        } else {
            // Each local entry is appended again, and one more is added: the first with a target
            // or isLocal true, else the last, since i == newSize - 1 always matches. With three
            // entries where only the second has a target, the second is chosen.
            Object item = null;
            int newSize = results.size();
            for (int i = 0; i < newSize; i++)  {
                SceneEntry entry = (SceneEntry)results.getItem(i);
                if ((item == null) && ((entry.getTarget() != null) || (entry.isLocal()) || (i == newSize - 1))) {
                    item = (SceneEntry)entry;
                }
                result.appendItem((SceneEntry)entry);
            }
            result.add((SceneEntry)item);
        }
        return result;
    }

    public final GameState getState(){
        return (GameState)getProfile();
    }

    /**
     * The listener is attached before the first refresh; setLevel then loads and saves the stored
     * game under the profile name, and only after that is the session registered with the engine.
     * A WorldSession also requires the scene to be a GameLevel, whose parent it becomes.
     */
    protected GameSession loadLevel(int mode) {
        GameSession session = createSession(mode);
        Billing analytics = getApp().getAnalytics();

        if (analytics != null){
            session.setListener(analytics);
        }
        session.refresh();
        getState().setLevel(session);
        ((SessionEngine)getApp().getUiFactory()).registerLevel(session);
        if (session instanceof WorldSession) {
            ((GameLevel)getScene()).setParent((WorldSession)session);
        }
        return session;
    }

    public boolean isAvailable(){
        // Short-circuits: the external link check runs only once the level is completed.
        return isLevelCompleted() && checkExternalLinks();
    }

    protected boolean checkExternalLinks(){
        if (getSettings().hasFlag("EXTERNAL_LINKS_ENABLED", 16) &&
                getApp().getDialogs() != null) {
            throw null;
        }
        return false;
    }

    /**
     * True only when the stored result is 2, a level INTID is stored (not -1) and the open
     * WorldSession's level at that index has flag 16. For result 2 and INTID 4 that is
     * getLevelAt(4).hasFlag(16); the result of 0 written by restartLevel makes it false.
     */
    public boolean isLevelCompleted(){
        GameState profile = (GameState)getProfile();
        PropertyBag store = profile.getBag();
        boolean completed = false;
        int result = store.getIntOr(LevelScores.resultKey, 0);
        int levelInt = store.getIntOr(LevelScores.decodeKey("LEVEL", "INTID"), -1);
        if(result == 2 && levelInt != -1){
            WorldSession level = (WorldSession)profile.getLevel();
            if(level != null){
                completed = level.getLevelAt(levelInt).hasFlag(16);
            }
        }
        return completed;
    }

    public void restartLevel(){
        // Clearing the result first makes isLevelCompleted false before the reset and the type 1
        // request for screen 556.
        getProfile().getBag().setInt(LevelScores.resultKey, 0);
        resetLevel(true);
        requestScreen(new ScreenRequest(1, new ScreenInfo(556)));
    }

    protected final void updateFrame(ResourceTree event, Screen screen) {
        super.updateFrame(event, screen);

        // The field scene restores its state on screens with flag (3, 1), and a GameLevel is also
        // made sure to be loaded.
        if (scene != null) {
            if (screen.hasFlag(3, 1)) {
                scene.restoreState(event);
                if (scene instanceof GameLevel) {
                    ((GameLevel)scene).ensureLoaded();
                }
            }
        }

        GameSession level = getLevel();
        if (level != null) {
            MissionBase scene = level.getActiveScene();
            // The active mission gets player events only while the screen is not closing and the
            // mission has flag (3, 32); its state is refreshed once its pending count is zero.
            if ((scene != null) && (!screen.isClosing())) {
                if (scene.hasFlag(3, 32)) {
                    scene.onPlayerEvent(event);
                    if (scene.getPendingCount() == 0) {
                        scene.refreshState();
                    }
                }
            }
        }
    }

    /**
     * Registers the font asset named key1 under family key2, then selects that family and resets
     * the font settings.
     */
    protected void loadAsset(String key1, String key2){
        FontManager fm = getApp().getViewport();
        fm.addCustomFont(AssetRef.create("assets", key1, null), key2);
        fm.setFamily(key2);
        fm.resetSettings();
    }

    protected AudioManager createAudioManager(MediaManager media){
        // The audio manager is the subclass's view, built over a Surface wrapping the media
        // manager.
        return createView(new Surface(media));
    }

    protected abstract ViewComponent createView(Surface surface);

    protected ScreenFactory createSceneFactory(){
        return new ObjectFactory(this);
    }

    public void markRateAppPrompt(){
        // Stores the current time in ms, replacing the Long.MIN_VALUE that GameState seeds.
        getProfile().getBag().setLong("RateAppPromptTimeLast", System.currentTimeMillis());
    }

    public void setMainScreenId(int newId) {
        mainScreenId = newId;
    }

    /**
     * Every profile is a GameState with its own new GameSettings; the casts in getLevel, getState
     * and closeLevel rely on this.
     */
    protected UserProfile createScene(String profileName){
        return new GameState(getApp(), profileName, createConfig());
    }

    protected void onStart(){
        super.onStart();
    }

    public final PropertyBag getConfigBag(){
        // Public access to the protected config bag.
        return getConfig();
    }

    /** The UI factory, the engine the game's scenes are built by. */
    public final GameEngine getEngine(){
        return (GameEngine)getApp().getUiFactory();
    }

    /** Copies the rect the scenes are laid out in, adjusted for stereo 3D, into out. */
    public final void captureState(RenderState out){
        copyLayoutRect(out);
    }

    /** Saves the profile, then asks the platform to close the app. */
    public void quit(){
        UserProfile profile = getProfile();
        if(profile != null) profile.trySave();
        getApp().handleCommand("exit");
    }
}
