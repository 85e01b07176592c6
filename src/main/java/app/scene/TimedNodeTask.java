/*
 * Base for a periodic task tied to a layout node. Each tick adds elapsed time to a counter, counts
 * down an optional timer, and calls onTick only while the task is enabled.
 */
package app.scene;

import app.base.engine.lifecycle.Component;
import app.base.engine.util.Schedulable;
import app.base.engine.util.Tickable;

public abstract class TimedNodeTask extends Component implements Schedulable, Tickable {
    private int counter, timer;
    private boolean restartFlag;
    private boolean enabled = true;
    private LayoutNode owner;
    private final String name;

    public TimedNodeTask() {
        this(null);
    }

    public TimedNodeTask(String name) {
        this.name = name;
    }

    protected void onTick(int td) {
        // do nothing by default
    }

    public void setEnabled(boolean e) {
        if (enabled != e) {
            // The counter restarts only when the enabled state actually changes. The timer is
            // cleared on every call.
            counter = 0;
        }
        enabled = e;
        timer = 0;
    }

    public void setOwner(LayoutNode owner) {
        this.owner = owner;
    }

    @Override
    public void tick(int td) {
        counter += td;
        if (timer != 0) {
            timer -= td;
            // When the countdown reaches zero or below, enabled takes the value of restartFlag and
            // the timer stops. For example, a timer of 30 with ticks of 20 expires on the second
            // tick at -10, and onTick then runs in that same tick if the task is enabled.
            if (timer <= 0) {
                setEnabled(restartFlag);
            }
        }
        if (enabled) {
            onTick(td);
        }
    }
}
