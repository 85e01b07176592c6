/*
 * Base for result scenes that run a score animation on a state timer. State 0 waits until more
 * than startDelay has elapsed, state 1 calls onTick on every tick, and state 2 fires a background
 * event once, more than 2000 after entering it. Subclasses override onTick, setScore and
 * isAdvanceAllowed, and read the bounds and totals captured at construction. The four labels
 * passed to the constructor go into background slots 1 to 4, and decrementRemaining refills a
 * countdown from that background.
 */
package app.scene3;

import game.level.LevelCurve;
import game.level.MissionBase;
import app.media.MediaSet;
import app.media.MediaSlot;
import app.scene.LayoutNode;
import app.scene2.AbstractScene;
import app.scene2.SceneArgs;
import app.ui.text.TextLabel;

public class TimedScoreButton extends WorldCompletedScene {
    /**
     * Taken once from the scene id sequence when the class loads, and used as the id of layer 0.
     */
    protected static final int TYPE_ID = AbstractScene.nextSceneId();
    private int startDelay;
    private final int lowerBound;
    /**
     * Scales the refill value in decrementRemaining: a fetched 400 gives 200.
     */
    private float durationFactor;
    private boolean resultSent;
    private int scoreIndex;
    private int state;
    /**
     * One-element output buffer reused by every fetch.
     */
    private int[] tempBuffer;
    private final int totalScore;
    private final int upperBound;
    private int score;
    private int remaining;
    private int stateStartTime;

    public TimedScoreButton(GameEngine engine, int i, int i2, SceneArgs sceneArgs, TextLabel textLabel, TextLabel textLabel2, TextLabel textLabel3, TextLabel textLabel4) {
        super(engine, i, i2, sceneArgs);
        this.startDelay = 200;
        this.durationFactor = 0.5F;
        this.tempBuffer = new int[1];
        setFlags(3, 1);
        MissionBase worldView = getLevelView();
        LevelCurve worldManager = getLevelPanel();
        this.lowerBound = worldView.getLevelIndex();
        this.upperBound = worldView.getLevelProgressIndex();
        this.totalScore = worldManager.getCurrentLevel();
        MediaSet sceneBackground = getSceneBackground();
        if (textLabel != null) {
            sceneBackground.register(0, 1, null, textLabel);
        }
        if (textLabel2 != null) {
            sceneBackground.register(0, 2, null, textLabel2);
        }
        if (textLabel3 != null) {
            sceneBackground.register(0, 3, null, textLabel3);
        }
        if (textLabel4 != null) {
            sceneBackground.register(0, 4, null, textLabel4);
        }
        // Layer ids are set only when at least one label was registered.
        if (sceneBackground.count(0) > 0) {
            setLayerId(0, TYPE_ID);
            setLayerId(1, 0);
        }
    }

    protected final int getStepCount() {
        return this.totalScore;
    }

    public final int getSelectedIndex() {
        return this.scoreIndex;
    }

    protected final int getState() {
        return this.state;
    }

    protected final int getScore() {
        return this.score;
    }

    protected final int getLowerBound() {
        return this.lowerBound;
    }

    protected boolean isAdvanceAllowed() {
        return true;
    }

    protected void onTick(int i) {
    }

    protected void decrementRemaining(int i) {
        // Integer.MIN_VALUE is a reset request: it sets remaining to 0 without a refill.
        if (i == Integer.MIN_VALUE) {
            this.remaining = 0;
            return;
        }
        int i2 = this.remaining - i;
        this.remaining = i2;
        // Once remaining reaches zero or below, it is refilled with the fetched value times
        // durationFactor; the overshoot is not carried over.
        if (i2 <= 0) {
            getSceneBackground().fetch(1, 0, 2, false, this.tempBuffer);
            this.remaining = (int) (((float) this.tempBuffer[0]) * this.durationFactor);
        }
    }

    public void selectIndex(int i, LayoutNode layoutNode) {
        this.scoreIndex = i;
        MediaSet sceneBackground = getSceneBackground();
        MediaSlot slot = sceneBackground.getSlot(3);
        if (slot != null) {
            int i2 = i;
            // A slot with one entry uses that entry for every index, so index 2 on a one-entry
            // slot maps to 0.
            if (slot.getCount() == 1) {
                i2 = 0;
            }
            sceneBackground.setSlotValue(slot.getId(), slot.getIndex(i2), 3, false, null);
        }
    }

    protected void setStateAndTime(int i) {
        this.state = i;
        // The start time comes from getPriority, the clock the state-2 delay is measured against.
        this.stateStartTime = getPriority();
    }

    protected void setScore(int i) {
        this.score = i;
    }

    @Override
    public void onOpenStart() {
        super.onOpenStart();
        // The count starts over once the scene is active.
        reset();
    }

    @Override
    protected void tick(int i) {
        super.tick(i);
        // Nothing advances unless the scene is active (phase 2).
        if (isActiveState()) {
            int state = getState();
            if (state != 0) {
                if (state == 1) {
                    if (isAdvanceAllowed()) {
                        onTick(i);
                    }
                } else if (state == 2 && !this.resultSent && getPriority() - this.stateStartTime > 2000) {
                    getSceneBackground().fire(4, 0, 2);
                    this.resultSent = true;
                }
            } else if (getElapsed() > this.startDelay) {
                setStateAndTime(1);
            }
        }
    }

    @Override
    public void reset() {
        super.reset();
        this.score = 0;
        this.resultSent = false;
        // Integer.MIN_VALUE matches no real index, so the first selection after a reset always
        // counts as a change.
        this.scoreIndex = Integer.MIN_VALUE;
        setStateAndTime(0);
    }
}
