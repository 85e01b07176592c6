package app.scene2;

/**
 * The default opener: the scene fades in, its opacity 255 less the progress.
 */
public class DefaultOption extends OptionBase {
	@Override
	protected void apply(AbstractScene scene, int progress) {
		scene.setOpacity(255 - Math.min(255, Math.max(0, progress)));
	}
}
