package app.scene3;

import app.scene.LayoutNode;
import app.scene2.ElementParams;
import app.scene2.SelectableElement;

/**
 * A menu element of the game engine that holds one of a list of values, such as an option row
 * or a slider: its value index is one of its steps. Subclasses store the chosen value.
 */
public class OptionBase extends SelectableElement {

	public OptionBase(GameEngine engine, int type, int channel, ElementParams params) {
		super(engine, type, channel, params);
	}

	/** Where step index lies between the first step (0) and the last (1). */
	protected final float fractionOf(int index) {
		int count = getValueCount();
		return count > 1 ? (float) index / (count - 1) : 0.0F;
	}

	/** Event type of child reached the element; the answer is 0 unless a subclass handles it. */
	public int onChildEvent(LayoutNode child, int type) {
		return 0;
	}

	/** An action plays the sound on the channel it names. */
	@Override
	protected void onAction(int action) {
		getOwnerElement().getApp().getSceneSystem().getChannel(action).play();
	}
}
