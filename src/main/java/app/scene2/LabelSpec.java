package app.scene2;

import app.text.StringUtil;
import app.text.layout.TextRenderer;
import app.ui.text.TextLabel;

/**
 * What a label shows: either a text with its renderer, or a format such as "Grade: %0" over a
 * range of steps values from min to max.
 */
public class LabelSpec extends TextLabel {
	public boolean autoShow = true;
	public final TextLabel text;
	public final TextRenderer renderer;
	public final Object format;
	public final int min;
	public final int max;
	public final int steps;

	public LabelSpec(TextLabel text, TextRenderer renderer) {
		this(text, renderer, null, 0, 0, 1);
	}

	public LabelSpec(Object format, int min, int max) {
		this(format, min, max, max - min + 1);
	}

	public LabelSpec(Object format, int min, int max, int steps) {
		this(null, null, format, min, max, steps);
	}

	private LabelSpec(TextLabel text, TextRenderer renderer, Object format, int min, int max, int steps) {
		this.text = text;
		this.renderer = renderer;
		this.format = format;
		this.min = min;
		this.max = max;
		this.steps = Math.max(steps, 1);
	}

	public LabelSpec copy() {
		LabelSpec copy = new LabelSpec(text, renderer, format, min, max, steps);
		copy.autoShow = autoShow;
		return copy;
	}

	/**
	 * A format shows one text per step: the format with %0 replaced by the step's value. The format
	 * is a text, or a label whose first text is read each time (so it follows the language).
	 */
	@Override
	public int getLength() {
		return getFormat() != null ? steps : super.getLength();
	}

	@Override
	public String getText(int index) {
		String format = getFormat();
		return format != null && index >= 0 && index < steps ? StringUtil.formatOne(format, new Integer(get(index))) : super.getText(index);
	}

	private String getFormat() {
		return format instanceof TextLabel ? ((TextLabel) format).getText(0) : format instanceof String ? (String) format : null;
	}

	/** The value of step index, spread evenly from min to max. */
	public int get(int index) {
		return steps <= 1 ? min : min + (int) ((long) (max - min) * index / (steps - 1));
	}
}
