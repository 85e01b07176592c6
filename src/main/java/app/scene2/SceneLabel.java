package app.scene2;

import app.scene.LayoutNode;
import app.scene.SceneBase;

/**
 * A label node of a scene, made from a LabelSpec. init() shows it when the spec asks for it.
 */
public class SceneLabel extends LayoutNode {
	private final LabelSpec spec;
	private AbstractScene owner;
	private boolean shown;

	public SceneLabel(SceneBase host, int kind, LabelSpec spec) {
		super(host, kind, 0);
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
