/*
 * Score board whose six child slots are filled from optional TextRenderers. onWorldSet places the
 * score text in slot 1, which CounterWidget animates. It puts the prefix in 0, the level number in
 * 3, the suffix in 2 (only when a level is shown), the life label in 5 and the extra image in 4.
 * onBoundsUpdated stacks the slots top to bottom in the order 4, 5, 0, 1, 2, 3. Slots 4, 0 and 2
 * advance the position by their height times gapScale.
 */
package game.score.widget;

import app.render.geom.Bounds;
import app.render.frame.TextBlock;
import app.scene.LayoutNode;
import app.scene2.BaseElement;
import app.ui.text.TextLabel;
import app.text.label.FixedTextLabel;
import app.text.layout.TextRenderer;
import game.level.LevelCurve;
import game.level.MissionBase;

public class ScoreBoardWidget extends CounterWidget {

	private final TextRenderer scoreCell, prefixCell, levelCell, bonusCell, lifeCell;

	private final TextRenderer extraCell;

	private TextLabel prefixImage, suffixImage, bonusImage;

	private int drawFlags = 2;

	@Override
	protected TextBlock getText() {
		// Slot 1 holds the score text block that onWorldSet puts there.
		return (TextBlock) getChildAt(1);
	}

	public void setSuffixImage(TextLabel img) {
		this.suffixImage = img;
	}

	public void setPrefixImage(TextLabel img) {
		this.prefixImage = img;
	}

	public void setBonusImage(TextLabel img) {
		this.bonusImage = img;
	}

	public ScoreBoardWidget(BaseElement r, int w, int h, int speed,
			TextRenderer score, TextRenderer prefix, TextRenderer level,
			TextRenderer bonus) {
		// Life and extra renderers stay null here, so slots 5 and 4 are never filled.
		this(r, w, h, speed, score, prefix, level, bonus, null, null);
	}

	protected final BaseElement getRenderer() {
		return (BaseElement) getOwner();
	}

	public ScoreBoardWidget(BaseElement r, int w, int h, int speed,
			TextRenderer score, TextRenderer prefix, TextRenderer level,
			TextRenderer bonus, TextRenderer lifeRenderer,
			TextRenderer extraRenderer) {

		super(r, w, h, speed);
		// Reserves the six slots, indices 0 to 5, that the rest of the class relies on.
		initChildrenWithSpacing(6, false);
		setFlags(2, 128);

		this.scoreCell = score;
		this.prefixCell = prefix;
		this.levelCell = level;
		this.bonusCell = bonus;
		this.lifeCell = lifeRenderer;
		this.extraCell = extraRenderer;
		setPrefixImage(r.createTextureView(1935896434));
		setSuffixImage(r.createTextureView(1935894633));
		setBonusImage(r.createTextureView(1935897697));

	}

	/**
	 * Scales the heights of slots 4, 0 and 2 when stacking. 1.0 adds no extra space.
	 */
	private float gapScale = 1.0f;

	@Override
	protected void onBoundsUpdated(Bounds b) {

		// Stacks the children vertically
		LayoutNode b1 = null, b2 = null, b3 = null, b4 = null, b5 = null, b6 = null;

		b1 = getChildAt(0);
		b2 = getChildAt(1);
		b3 = getChildAt(2);
		b4 = getChildAt(3);
		b5 = getChildAt(4);
		b6 = getChildAt(5);
		float pos = 0.0f;
		float x = 0.0f;
		float gap = 0;
		if (b5 != null) {
			// Trace: if slot 4 is 10 high and slot 5 is 12, slot 5 sits at y=10 and slot 0 at
			// y=22. A null slot is skipped without moving the position.
			b5.getMarkedBounds().set(x, 0, 0);

			gap = b5.getSize().getHeight() * gapScale;
			pos += gap;
		}

		if (b6 != null) {
			b6.getMarkedBounds().set(x, pos, 0);
			pos += b6.getSize().getHeight();
		}

		if (b1 != null) {
			b1.getMarkedBounds().set(x, pos, 0);
			gap = b1.getSize().getHeight() * gapScale;
			pos += gap;

		}

		if (b2 != null) {
			b2.getMarkedBounds().set(x, pos, 0);
			pos += b2.getSize().getHeight();
		}

		if (b3 != null) {
			b3.getMarkedBounds().set(x, pos, 0);
			gap = b3.getSize().getHeight() * gapScale;
			pos += gap;
		}

		if (b4 != null) {
			// Slot 3 is last, so its height is never added.
			b4.getMarkedBounds().set(x, pos, 0);
		}
	}
	
	@Override
	protected void onWorldSet(MissionBase world) {
		super.onWorldSet(world);
		BaseElement player = getRenderer();

		// The local copy adds bit 8 to the field's 2, giving 10, and leaves the field unchanged.
		int drawFlags = this.drawFlags | 8;
		TextRenderer scoreCell = this.scoreCell;

		boolean showLevel = false;
		if (scoreCell != null) {
			player.createTextBlock();
			TextBlock tb3 = player.createTextBlock(), tb4 = tb3;
			tb4.ensureCharCapacity(20);

			tb4.setFontRendererSpacing(TextLabel.EMPTY,
															scoreCell, drawFlags);
			setChildAt(1, tb4);
			// Setting the target here lets the animateTo call in setWorld show this score straight
			// away.
			setTarget(world.getScore(0));

		}

		TextRenderer prefixCell = this.prefixCell;

		if (prefixCell != null)
			addItem(0, prefixImage, prefixCell, drawFlags);

		// The stage must be a LevelCurve, or this cast throws ClassCastException.
		LevelCurve gs = (LevelCurve) world.getStage();

		// The level number is shown only when the level is known
		if (levelCell != null) {

			TextBlock item = player.createTextBlock();
			int level = gs.getCurrentLevel();
			// MIN_VALUE means there is no current level. Slot 3 then stays empty, and so does slot
			// 2 below.
			if (level == Integer.MIN_VALUE) {
				showLevel = false;
				level = 0;
			} else
				showLevel = true;
			if (showLevel) {
				item.setFontRendererSpacing(new FixedTextLabel(
								Integer.toString(level)), levelCell, drawFlags);
				setChildAt(3, item);
			}
		}

		TextRenderer bonusCell = this.bonusCell;

		if (bonusCell != null && showLevel) {
			addItem(2, suffixImage, bonusCell, drawFlags);
		}
		if (lifeCell != null) {
			TextLabel lifeLabel = gs.buildKey(
							player.getAssets(), 0);
			addItem(5, lifeLabel, lifeCell, drawFlags);
		}

		if (extraCell != null) {

			addItem(4, bonusImage, extraCell, drawFlags);
		}
	}

	protected TextBlock addItem(int slot, TextLabel start,
			TextRenderer destination, int flags) {
		TextBlock result = null;
		// A null renderer returns null and leaves the slot untouched.
		if (destination != null) {
			result = getRenderer().createTextBlock();
			result.setFontRendererSpacing(start, destination, flags);
			setChildAt(slot, result);
		}
		return result;
	}
}
