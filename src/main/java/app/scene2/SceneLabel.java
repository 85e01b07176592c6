package app.scene2;

import app.scene3.GameEngine;
import app.scene3.GameSceneBase;

/**
 * A label of a scene: an element (508) of the label's type, which a press reports to the scene
 * like any button, made from a LabelSpec (its text and font). init() shows it when the spec asks
 * for it.
 */
public class SceneLabel extends GameSceneBase {
	private final LabelSpec spec;
	private AbstractScene owner;
	private boolean shown;

	public SceneLabel(GameEngine host, int type, LabelSpec spec) {
		super(host, 508, type, new ElementParams(spec.text, spec.renderer));
		this.spec = spec;
	}

	public final LabelSpec getSpec() {
		return spec;
	}

	public void setOwner(AbstractScene owner) {
		this.owner = owner;
	}

	public final AbstractScene getOwnerScene() {
		return owner;
	}

	public void init() {
		shown = spec == null || spec.autoShow;
	}

	public final boolean isShown() {
		return shown;
	}
}
