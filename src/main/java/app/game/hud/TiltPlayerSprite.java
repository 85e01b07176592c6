/*
 * Drives the player's turret from the input the level config selects. Index 0 uses touch position,
 * 1 uses motion events, and 2 uses pointer samples as tilt readings; stereo 3D also applies the
 * primary controller's rotation on each update. readSettings caches the sensitivities, the tilt
 * angle and the display heading when bounds change, and every mapping path reads them. Each update
 * fades a warning overlay from round time or spawn delay. Once level flags allow and the
 * controller is not busy, it navigates to the next screen. The target panel is made with the list
 * menu and disabled while a child scene is open.
 */
package app.game.hud;

import app.engine.core.AppBase;
import app.engine.core.AppCore;
import app.engine.core.LevelController;
import app.engine.core.SaveStore;
import app.entity.LevelScene;
import app.entity.MathUtil;
import app.entity.Turret;
import game.level.WorldSession;
import app.game.level.widget.LevelPopup;
import app.game.screen.ScreenHelper;
import app.math.QuatMath;
import app.render.ColorUtil;
import app.render.geom.Bounds;
import app.math.geom.ViewState;
import app.render.transform.Matrix4;
import app.render.math.Vector3;
import app.scene.LayoutNode;
import app.scene2.AbstractScene;
import app.scene2.ListMenu;
import app.scene2.SceneArgs;
import app.scene3.PlayScene;
import app.touch.gesture.PendingEvent;
import app.touch.gesture.PointerTracker;
import app.touch.gesture.PointerTransform;
import app.touch.gesture.render.RenderState;
import app.touch.gesture.sample.PointerSample;
import app.touch.gesture.InputManager;
import app.util.IntList;
import app.view.ViewNode;
import app.pool.Recyclable;

public class TiltPlayerSprite extends PlayScene {
    static final IntList defaultInputMapping = new IntList(new int[]{
            609, -2,
            611, 0,
            612, 0,
            613, 0,
    });

    /**
     * Low-pass filtered tilt values for applyTilt. They persist across samples and are never reset
     * here.
     */
    private float smoothedX = 0.0f;

    private float smoothedY = 0.0f;

    private float rollSensitivity;

    private float pitchSensitivity;

    /**
     * Cosine and sine of the tilt-position angle, used to mix z and y into the vertical target.
     */
    private float cosTilt;

    private float sinTilt;

    /**
     * Cosine and sine of the display orientation minus pi/2, used to rotate pointer samples.
     */
    private float cosHeading;

    private float sinHeading;

    private LayoutNode warningEffect;

    private TargetPanel targetPanel;

    /**
     * Quaternion scratch shared by the stereo-3D and motion-event paths, filled and then read by
     * applyRotationSample.
     */
    private final float[] sensorBuffer = QuatMath.createQuat();

    private final float[] sensorValues = new float[3];

    public TiltPlayerSprite(HudScene parentGroup, int layerId, int category, SceneArgs
            entry) {
        super( parentGroup, layerId, category, entry);
        setLayerCount(3, 4096);
        setBufferSize(3, 2097152);
        addPendingClear(0);
        setLayerId(2, PlayScene.layerFlagsA);
        setLayerId(3, PlayScene.layerFlagsB);
        setOpenerPriority(12);
        setLayer(0, defaultInputMapping);
    }

    private LevelScene getGameState() {
        return (LevelScene) getSceneData();
    }

    /**
     * alpha is 0.08 times the time fraction; if toFraction gives 1.0, each call moves the smoothed
     * values 8% toward the target. X is negated and scaled by the lerpInt result between 1 and 6.
     * Y gets 0.25 added when lift is allowed and is scaled between 1.5 and 4.0 by pitch
     * sensitivity.
     */
    private void applyTilt(float tx, float ty, float tz, int deltaMs, boolean allowLift) {
        float deltaSeconds = MathUtil.toFraction(deltaMs);
        float alpha = 0.08f * deltaSeconds;

        float targetX = tx;
        // Rotates (ty, tz) by the tilt angle. At tilt position 2 the angle is 0, so targetY equals
        // tz.
        float targetY = tz * cosTilt + ty * sinTilt;

        smoothedX += alpha * (targetX - smoothedX);
        smoothedY += alpha * (targetY - smoothedY);

        float diffX = -smoothedX;
        float maxTilt = (float) ColorUtil.lerpInt(1, 6, rollSensitivity);
        diffX *= maxTilt;

        float diffY = smoothedY;
        if (allowLift) diffY += 0.25f; // Slight upward offset

        float maxLift = ColorUtil.lerp(1.5f, 4.0f, pitchSensitivity);
        diffY *= maxLift;

        LevelScene data = getGameState();
        Turret hero = data.getHero();
        hero.setPosition(diffX, diffY);
    }

    private void applyRotationSample(float[] quat, int deltaMs) {
        // Matrix slot 1 is obtained here and freed at the end. The Euler output holds pitch at
        // index 0 and roll at index 1.
        Matrix4 transform = Matrix4.obtain(1);
        transform.setRotationQuatNormalized(quat[0], quat[1], quat[2], quat[3]);
        transform.getEulerAngles(sensorValues);

        float roll = sensorValues[1];
        float pitch = sensorValues[0];
        // Roll is clamped to plus or minus pi/2 and then scaled between 0.2 and 2.0. Pitch is not
        // clamped and is scaled between 2.0 and 5.0.
        roll = ColorUtil.clamp(roll, -1.5707964f, 1.5707964f);
        float maxRollRotation = ColorUtil.lerp(0.2f, 2.0f, rollSensitivity);
        roll *= maxRollRotation;
        float maxLift = ColorUtil.lerp(2.0f, 5.0f, pitchSensitivity);
        pitch *= maxLift;

        LevelScene data = getGameState();
        Turret hero = data.getHero();
        hero.setPosition(roll, pitch);

        Matrix4.free(1);
    }

    /**
     * Nonzero round time wins: above 7000 the opacity is 255, and below that it fades linearly, so
     * 3500 gives 127. Otherwise spawn delay fades the overlay in: 5000 or more gives 0, and 1000
     * gives 204. Level state 5 with zero delay gives 255. Zero hides the popup instead of drawing
     * it fully transparent.
     */
    private void updateWarningFlash(LevelScene data) {
        if (warningEffect == null) return;
        int visibleOpacity;
        if (data.roundTime != 0) {
            int timeRemaining = data.roundTime;
            if (timeRemaining > 7000) {
                visibleOpacity = 255;
            } else {
                visibleOpacity = (255 * timeRemaining) / 7000;
            }
        } else if (data.spawnDelay != 0
                || (data.getLevelState() == 5 && data.spawnDelay == 0)) {
            int spawnDelay = data.spawnDelay;
            if (spawnDelay >= 5000) {
                visibleOpacity = 0;
            } else {
                visibleOpacity = (255 * (5000 - spawnDelay)) / 5000;
            }
        } else {
            visibleOpacity = 0;
        }
        if (visibleOpacity == 0) {
            ScreenHelper.setPopupVisible(this, warningEffect, false);
        } else {
            ScreenHelper.setPopupVisible(this, warningEffect, true);
            warningEffect.setOpacity(visibleOpacity);
        }
    }

    private void updateSensorData(int deltaMs) {
        AppBase core = getSceneEnv();
        InputManager stage = core.getStage();
        RenderState renderState = stage.getPrimaryController();
        // Nothing is applied when the stage has no primary controller.
        if (renderState != null) {
            renderState.getTransform(sensorBuffer);
            applyRotationSample(sensorBuffer, deltaMs);
        }
    }

    /**
     * Static scratch vector reused by handleRecycled, so all instances share it.
     */
    private static final Vector3 tmpVector = new Vector3();

    private void readSettings() {
        AppBase core = getSceneEnv();

        SaveStore settings = getGame().getSessionData().getSettings();

        // Options are mapped onto 0 to 1 for the lerps elsewhere. When the pitch option is
        // disabled in config, pitch follows roll.
        rollSensitivity = settings.interpolateOption("ACCELEROMETER_SENSITIVITY", 0.0f,
                1.0f);
        AppCore activeScene2 = getGame();
        boolean pitchEnabled = activeScene2.getConfig().getBoolean(
                "OPTION_CONTROL_SENSITIVITY_PITCH_ENABLED");
        pitchSensitivity = pitchEnabled
                ? settings.interpolateOption("ACCELEROMETER_SENSITIVITY_PITCH", 0.0f, 1.0f)
                : rollSensitivity;

        // Tilt position 0..4 maps to an angle between +45 and -45 degrees
        double tilt = -(settings.getInt("TILT_POSITION") / 4.0f * 1.5707964f + -0.7853982f);
        cosTilt = (float) Math.cos(tilt);
        sinTilt = (float) Math.sin(tilt);

        // An orientation of pi/2 gives a heading of 0, which leaves samples unrotated.
        double heading = core.getDisplay().getOrientation() - 1.5707964f;
        cosHeading = (float) Math.cos(heading);
        sinHeading = (float) Math.sin(heading);
    }

    @Override
    protected void onBoundsUpdated(Bounds bounds) {
        super.onBoundsUpdated(bounds);
        // This is the only shown call to readSettings, so the cached values refresh when bounds
        // update.
        readSettings();
    }

    @Override
    public void handleRecycled(Recyclable obj) {
        super.handleRecycled(obj);
        // Dirty objects return before setOwner, and so does any object whose pool index is not
        // exactly 0x4000.
        if (obj.dirty) {
            return;
        }
        int poolId = 0x4000 | 0;
        if ((obj.poolIndex & 0xF) != 0 || obj.poolIndex != poolId) {
            return;
        }
        LevelScene data = getGameState();
        int selectionIndex = data.getConfig().getEnd();
        // Samples act as tilt input only with control index 2. The normalized vector is rotated by
        // the heading, and y, -x and -z become the tilt x, y and z with lift enabled.
        if (selectionIndex == 2) {
            PointerSample pointer = (PointerSample) obj;
            Vector3 direction = tmpVector;
            direction.set(pointer.coords);
            direction.normalize();
            // Rotate the sample by the display heading
            float tempX = direction.x;
            float tempY = direction.y;
            direction.x = tempX * cosHeading - tempY * sinHeading;
            direction.y = tempY * cosHeading + tempX * sinHeading;
            int deltaMs = data.getTickMillis();
            applyTilt(direction.y, -direction.x, -direction.z, deltaMs, true);
        }
        // Ownership is taken for every clean 0x4000 object, whatever the control index.
        obj.setOwner(this);
    }

    @Override
    public void onPrepare() {
        super.onPrepare();
        // Until this runs, updateWarningFlash returns early because the node is null.
        warningEffect = ScreenHelper.addEmptyChild(this);
    }

    @Override
    protected void onStateChanged(boolean focusChanged) {
        super.onStateChanged(focusChanged);
        applyOpacity(getMainPanel(), null, focusChanged);
    }

    void handleMotionEvent(PointerTransform ev) {
        LevelScene data = getGameState();
        int selectionIndex = data.getConfig().getEnd();
        // Steers only with control index 1 and pool index 8192. If the event fills the quaternion
        // buffer, the rotation path is used instead. Otherwise x is negated and scaled between 0.1
        // and 0.75, and y sets the spin rate scaled between 0.5 and 5.0.
        if (selectionIndex == 1) {
            if (ev.poolIndex == 8192) {
                float mappedX, mappedY;
                if (ev.applyMatrix(sensorBuffer)) {
                    applyRotationSample(sensorBuffer, data.getTickMillis());
                    return;
                }

                mappedX = ev.getX();
                mappedX = -mappedX;
                mappedX *= ColorUtil.lerp(0.1f, 0.75f, rollSensitivity);

                mappedY = ev.getY();
                mappedY *= ColorUtil.lerp(0.5f, 5.0f, pitchSensitivity);
                Turret hero = data.getHero();
                hero.setX(mappedX);
                hero.setSpinRate(mappedY);
            }
        }
    }

    @Override
    public void onNodeChanged(ViewNode child, int flags, int listId) {
        super.onNodeChanged(child, flags, listId);
        if (child instanceof AbstractScene) {
            AbstractScene entry = (AbstractScene) child;
            boolean notify = false;
            // List 2 notifies on a LevelPopup with flags 3. List 0 notifies on any other scene
            // except this one, the main panel and scene ids 516 and 517. A notification reapplies
            // opacity with focus changed.
            if (listId == 2) {
                notify = child instanceof LevelPopup
                        && flags == 3;
            } else if (listId == 0) {
                if (child != this && child != getMainPanel()) {
                    int sceneId = entry.getSceneId();
                    if (sceneId != 516
                            && sceneId != 517) {
                        notify = true;
                    }
                }
            }
            if (notify) {
                onStateChanged(true);
            }
        }
    }

    void handleTouchEvent(PendingEvent obj) {
        LevelScene data = getGameState();
        int selectionIndex = data.getConfig().getEnd();
        // Touch drives the turret only with control index 0 and event types 64 or 128.
        if (selectionIndex == 0) {
            int eventType = obj.poolIndex;
            if (eventType != 64) {
                if (eventType != 128) {
                    return;
                }
            }
            PointerTracker tracker = obj.getPointer();
            float actionX = 0.0f;
            ViewState viewport = data.getView().getViewport();
            int screenWidth = viewport.width;
            int screenHeight = viewport.height;

            float centerX = (screenWidth / 2);
            float centerY = (screenHeight / 2);

            // Maps the pointer to about -1 to 1 around the viewport centre, positive when its
            // coordinate is below the centre value. For example, width 800 and x 200 at origin 0
            // give (400-200)/400 = 0.5. Half the size uses integer division.
            actionX = ((centerX - (tracker.getCurrentX() - viewport.originX))) / centerX;

            float actionY = ((centerY - (tracker.getCurrentY() - viewport.originY))) / centerY;

            Turret hero = data.getHero();
            hero.setPosition(actionX, actionY);
        }
    }

    @Override
    protected ListMenu createListMenu() {
        ListMenu menu = super.createListMenu();
        // The panel is built from the session's active scene and set as the menu target.
        LevelScene data = (LevelScene) getSession().getActiveScene();
        targetPanel = ((HudScene) getSceneHost()).createTargetPanel(data);
        menu.setTarget(targetPanel);
        // The panel takes its input through the scene's controller, which is made after it.
        getController().appendChild(targetPanel.getController());
        return menu;
    }

    @Override
    public void finishClose() {
        super.finishClose();
    }

    @Override
    public void onOpenStart() {
        super.onOpenStart();
    }

    /** A menu open over the level takes the buttons, which the panel takes otherwise. */
    @Override
    protected void tick(int deltaMs) {
        if (targetPanel != null) targetPanel.getController().setEnabled(getChildController().getCurrentScene() == null);
        super.tick(deltaMs);
    }

    @Override
    protected void onUpdate(int deltaMs) {
        super.onUpdate(deltaMs);

        AppBase core = getSceneEnv();

        WorldSession gameSession = (WorldSession) getSession();
        LevelScene gameState = (LevelScene) gameSession.getActiveScene();

        updateWarningFlash(gameState);

        if (core.isStereo3DActive()) updateSensorData(deltaMs);

        // The warning and sensor updates run even when idle; the navigation check does not.
        if (isIdle()) return;

        LevelController controller = getLevelController();
        // Waits for the level flags and a free controller. State 6 goes to 540, or to 541 after
        // finishing the session when this is the segment's last level and score is disabled. Any
        // other state finishes the session and goes to 539.
        if (gameState.hasFlags(3, 2) && !controller.isBusy()) {
            int levelState = gameState.getState();
            int command;
            if (levelState == 6) {
                int levelIndexInLevelPack = gameSession.getSubStage();
                if (levelIndexInLevelPack == gameSession.getCurrentSegment().getLevelCount() - 1 // Last level
                        && !getGame().getConfig().getBoolean("SCORE_ENABLED")) {
                    gameSession.finishUpdate();
                    command = 541;
                } else {
                    command = 540;
                }
            } else {
                gameSession.finishUpdate();
                command = 539;
            }
            controller.navigateTo(command);
        }
    }
}
