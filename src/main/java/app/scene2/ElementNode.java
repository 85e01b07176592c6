package app.scene2;

import app.scene.LayoutNode;
import app.text.label.OptionList;
import app.text.layout.TextRenderer;
import app.ui.text.TextLabel;
import com.game.engine.text.source.TextLabelItem;
import com.game.engine.ui.widget.ItemFrame;

/**
 * A selectable scene element. It steps through a state machine (setState runs nextState until no
 * change is pending), holds a list of values with the selected index (an OptionList source gives
 * the value texts), a slider step, and the frame drawn around it.
 */
public abstract class ElementNode extends LayoutNode implements Control {
	protected int state;
	private final BaseElement manager;
	private final ItemFrame itemFrame = new ItemFrame();
	private TextLabel source;
	private int valueIndex;
	private int step;
	private boolean highlighted;
	private boolean on;

	public ElementNode(final BaseElement host, final int kind, final int features) {
		super(host, kind, features);
		this.manager = host;
	}

	public final BaseElement getManager() {
		return manager;
	}

	public final ItemFrame getItemFrame() {
		return itemFrame;
	}

	public void setState(final int newState) {
		int oldState = state;
		int next = newState;
		while (oldState != next) {
			state = next;
			onStateChange(oldState, next);
			oldState = next;
			next = nextState();
		}
	}

	protected void onStateChange(final int oldState, final int newState) {}

	/** The state that follows the current one; by default the state is stable. */
	protected int nextState() {
		return state;
	}

	public final boolean hasPendingState() {
		return nextState() != state;
	}

	public void setSource(final TextLabel source) {
		this.source = source;
		valueIndex = 0;
		// An element is known by the id of its text: the scenes' handlers switch on getId.
		if (source instanceof TextLabelItem) setKey(((TextLabelItem) source).getId());
	}

	public final TextRenderer getTextRenderer() {
		return manager != null ? manager.getHandle(0) : null;
	}

	public final int getValueCount() {
		return source instanceof OptionList ? ((OptionList) source).size()
				: source instanceof LabelSpec ? ((LabelSpec) source).steps : 1;
	}

	public final int getValueIndex() {
		return valueIndex;
	}

	public void setValueIndex(final int index) {
		valueIndex = step = index;
	}

	public final String getSelectedText() {
		return source instanceof OptionList ? ((OptionList) source).get(valueIndex) : null;
	}

	/** Selects the value whose text equals text; unknown texts leave the index unchanged. */
	public final void select(final String text) {
		if (source instanceof OptionList) {
			final int index = ((OptionList) source).indexOf(text);
			if (index != -1) setValueIndex(index);
		}
	}

	/** The value of a ranged label: the step mapped through its LabelSpec, else the step itself. */
	public final int getValue() {
		return source instanceof LabelSpec ? ((LabelSpec) source).get(step) : step;
	}

	public final int getStep() {
		return step;
	}

	public void setStep(final int step) {
		this.step = valueIndex = step;
	}

	/** Moves to the step whose value is closest to value. */
	public final void moveToStep(final int value) {
		if (!(source instanceof LabelSpec)) {
			setStep(value);
			return;
		}
		final LabelSpec spec = (LabelSpec) source;
		int best = 0;
		for (int i = 1; i < spec.steps; ++i) {
			if (Math.abs(spec.get(i) - value) < Math.abs(spec.get(best) - value)) best = i;
		}
		setStep(best);
	}

	public void setHighlighted(final boolean highlighted) {
		this.highlighted = highlighted;
	}

	public final boolean isHighlighted() {
		return highlighted;
	}

	@Override
	public final boolean isOn() {
		return on;
	}

	public void setFlag(final boolean on) {
		this.on = on;
	}
}
