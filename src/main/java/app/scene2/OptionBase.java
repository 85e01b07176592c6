package app.scene2;

/**
 * The opener of a scene: it follows the scene's open progress, from 0 (fully shown) up. This
 * plain opener shows the scene as it is; subclasses fade or slide it.
 */
public class OptionBase {
	protected AbstractScene scene;
	protected int progress;

	public void bind(AbstractScene scene) {
		this.scene = scene;
	}

	public void setProgress(int progress) {
		this.progress = progress;
		if (scene != null) {
			apply(scene, progress);
		}
	}

	protected void apply(AbstractScene scene, int progress) {
	}
}
