/*
 * Sets up the game's top-level screen. The constructor sets flags, the main screen id and the
 * camera title, and loads a font. It also resets the unit counter when the renderer lacks the
 * named texture capability. initConfig fills the property bag with the frame rate, the locales and
 * control options that depend on the platform and the input devices. The factory overrides supply
 * the ground level scene, the tilt settings store, a GameProgress session bound to that scene, and
 * the view. disposeScene releases the shared level frame definitions.
 */
package app.game.hud;

import app.engine.core.AppBase;
import app.engine.core.SaveStore;
import app.entity.GameProgress;
import app.entity.GroundLevel;
import app.entity.LevelScene;
import app.entity.UnitType2;
import game.level.GameSession;
import app.game.screen.GameScreen;
import app.i18n.LocaleList;
import app.morph.SceneRenderer;
import app.render.frame.Frame;
import app.scene.SceneBase;
import app.touch.gesture.InputManager;
import app.util.ResourceUtil;
import app.view.Surface;
import app.view.ViewComponent;
import property.bag.PropertyBag;

public class GameScene extends GameScreen {

    public GameScene(AppBase core) {
        super(core);
        setFlags(1, 1);
        setMainScreenId(543);
        core.getCameraController().setTitle("BalloonGunner");

        loadAsset("Font/Rooters", "Rooters");
        SceneRenderer gfx = core.getGfx3D();
        // The counter reset happens only when the 3D renderer reports no support for this texture
        // capability.
        if (!gfx.getCapabilities().supports("tex2DModulateX2")) {
            UnitType2.resetCounter();
        }
    }

    @Override
    protected void initConfig(PropertyBag config) {
        super.initConfig(config);

        // The stored value is whatever the app's clamp returns for a request of 60.
        config.setInt("FRAME_RATE", getApp().clampFrameRate(60));

        // Flags 1, 4 and 8 are combined into 13, and flag 2 is left out.
        config.setInt("MAINSCREEN_SOCIALCLIENT_BUTTON_FLAGS", 0x1 | 0x4 | 0x8);

        config.set("LOCALES_ENABLED", LocaleList.of(new String[] {"en", "es"}));

        config.setBoolean("AUDIO_CONTROL_SINGLE", false);

        AppBase core = getApp();
        // Motion sensing is on only when stereo 3D is off, the platform is not TV, no input
        // devices are attached and the stage has a root view.
        boolean motionSensing = !core.isStereo3DActive()
                && !core.isTvPlatform()
                && !core.hasInputDevices()
                && core.getStage().getRootView() != null;
        config.setBoolean("MOTION_SENSING_ENABLED", motionSensing);


        // Any one of motion sensing, TV or stereo 3D enables the control-element option.
        // Handedness is enabled only by stereo 3D.
        config.setBoolean("OPTION_SET_CONTROL_ELEMENTS_ENABLED",
                motionSensing || core.isTvPlatform() || core.isStereo3DActive());
        config.setBoolean("OPTION_USER_HANDEDNESS_ENABLED", core.isStereo3DActive());

        // With pitch sensitivity disabled, the tilt sprite reuses the roll sensitivity for pitch.
        config.setBoolean("OPTION_CONTROL_SENSITIVITY_PITCH_ENABLED", false);
        config.setBoolean("OPTION_TILT_POSITION_ENABLED", true);
        // With score enabled, the play scene's finish check never takes the last-level branch that
        // ends the session with command 541.
        config.setBoolean("SCORE_ENABLED", true);

        config.setInt("RATE_APP_PROMPT_LATER_NUM_LEVELS_COMPLETED", 2);
    }

    @Override
    protected void onLoad() {
        super.onLoad();
        InputManager stage = getApp().getStage();
        // Mode 4 is set only while input 1 is active on the stage.
        if (stage.isActive(1)) {
            stage.setMode(4);
        }
    }

    @Override
    protected void disposeScene() {
        super.disposeScene();
        // The definitions are cleared from LevelScene before their frames are disposed, so later
        // readers get null and not disposed frames. A null array means there is nothing to free.
        Frame[] frames = LevelScene.getLevelDefs();
        if (frames != null) {
            LevelScene.setLevelDefs(null);
            ResourceUtil.dispose(frames, true);
        }
    }

    @Override
    public SceneBase createScene(AppBase core) {
        return new GroundLevel(core);
    }

    @Override
    protected SaveStore createConfig() {
        return new TiltSettings(this);
    }

    @Override
    public GameSession createSession(int levelIndex) {
        // The cast assumes getScene returns the GroundLevel built by createScene. levelIndex is
        // not used.
        return new GameProgress(
                (GroundLevel) getScene(),
                getSessionData().getBag(),
                getApp().getSceneSystem(),
                getApp().getSessionHandler());
    }

    @Override
    protected ViewComponent createView(Surface surface) {
        return new GameSceneView(surface);
    }
}
