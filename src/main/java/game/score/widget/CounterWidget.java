/*
 * Shows a mission's score as text that counts towards its target. On each event it copies score 0
 * into target until the world's state becomes active, then stops updating it. animateTo closes
 * speed/1000 of the remaining gap per call. Subclasses supply the TextBlock and build their
 * children in onWorldSet.
 */
package game.score.widget;

import app.render.frame.TextBlock;
import app.scene.LayoutNode;
import app.scene2.BaseElement;
import game.level.MissionBase;

public abstract class CounterWidget extends LayoutNode {

	private MissionBase world;
	// Value being shown and the value it moves towards
	private int shown = Integer.MIN_VALUE, target = 0;
	private int speed;
	private boolean finished;
	
	@Override
	protected void onEvent(int currentTime) {
		super.onEvent(currentTime);
		MissionBase s = getWorld();
		if (s != null) {			
			if (!finished){
				setTarget(s.getScore(0));
				if (s.isStateActive())
					finished = true;
			}
			// Once finished, the animation flag is false, so any remaining gap is closed at once.
			animateTo(currentTime,!finished);
		}
	}

	private StringBuffer buffer = new StringBuffer(16);

	protected MissionBase getWorld() {
		return world;
	}

	protected abstract TextBlock getText();

	protected void onWorldSet(MissionBase world) {

	}

	private void animateTo(int time, boolean triggerAnimation) {
		if (shown != target) {
			TextBlock t = getText();

			if (t != null) {

				if (shown == Integer.MIN_VALUE || !triggerAnimation)
					shown = target;
				else {
					int diff = target - shown;
					// Example: a diff of 100 at speed 250 gives a step of 25. With a diff of 3,
					// the step rounds to 0, so the whole gap is taken in one go.
					int delta = (diff * speed) / 1000;
					if (delta == 0)
						delta = diff;
					shown += delta;
					if (shown > target)
						shown = target;
				}
				buffer.setLength(0);
				buffer.append(shown);
				t.setText(buffer);

			}
		}
	}

	public final void setWorld(MissionBase world) {
		this.world = world;

		// Initialization happens only when a world is set

		if (world != null) {
			onWorldSet(world);
			// Time 0 with no animation shows the current target at once.
			animateTo(0, false);
		} else {
			disposeChildren();
		}
	}

	public CounterWidget(BaseElement r, int w, int h, int speed) {
		super(r, w, h);
		setSpeed(speed);
	}

	public void setSpeed(int delta) {
		this.speed = delta;
	}

	public void setTarget(int value) {
		this.target = value;
	}
}
