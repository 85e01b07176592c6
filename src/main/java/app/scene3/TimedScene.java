/*
 * Abstract scene that finishes once a chosen timer reaches a tick count or it is marked finished.
 * It then posts its group's id to the child controller, checking each tick while the scene is not
 * idle and the controller exists and is not busy. Setting waitForInput also requires the scene to
 * have no children.
 */
package app.scene3;

import app.engine.core.Game;
import app.pool.Recyclable;
import app.scene2.SceneArgs;

// a scene that exists only for a specific time
public abstract class TimedScene extends BaseScene2 {

    private final int timeIndex;
    private final int durationTicks;
    private boolean waitForInput;
    private boolean finished;

    public TimedScene(GameEngine engine, int page, int flags, SceneArgs args, int event, int ticks) {
        super(engine, page, flags, args);
        timeIndex = event;
        durationTicks = ticks;
        setBackgroundById(0);
        setLabel("SceneTimed");
    }

    /**
     * Index 0 reads getPriority; any other index reads getActiveTime.
     */
    public int getElapsed(int index) {
        if (index == 0)
            return getPriority();
        else return getActiveTime();
    }

    @Override
    public void begin(Recyclable obj) {
        super.begin(obj);
    }

    protected boolean isComplete() {
        // Both parts must hold. With waitForInput set, remaining children block completion even
        // after the time has run out.
        return (!waitForInput || getChildCount() == 0) && (finished || getElapsed(timeIndex) >= durationTicks );
    }
    public void setFinished(boolean v) {
        finished = v;
    }
    public void setWaitForInput(boolean v) {
        waitForInput = v;
    }

    @Override
    public void tick(int delta) {
        super.tick(delta);
        if (!isIdle()) {
            final Game input = getChildController();
            if (input != null && !input.isBusy()) {
                if (isComplete()) {
                    input.post(getGroup().getId());
                }
            }
        }
    }
}
