package app.scene2;

import app.render.transform.Transform;

/**
 * A scroll option of one type: 0 to 3 pick how it scrolls. The scene is shifted by the progress,
 * from the left (0), the right (1), the top (2) or the bottom (3).
 */
public class ScrollOption extends OptionBase {
	private int type;

	public ScrollOption withType(int type) {
		this.type = type;
		return this;
	}

	@Override
	protected void apply(AbstractScene scene, int progress) {
		Transform box = scene.getBoundsBox();
		if (box == null) {
			return;
		}
		float shift = (type == 0 || type == 2) ? -progress : progress;
		if (type < 2) {
			box.setTranslation(shift, 0f, 0f);
		} else {
			box.setTranslation(0f, shift, 0f);
		}
	}
}
