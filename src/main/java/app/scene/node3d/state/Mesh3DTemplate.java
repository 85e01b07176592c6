/*
 * Forwards its arguments unchanged to SceneRenderer.
 */
package app.scene.node3d.state;

import app.engine.core.AppBase;
import app.morph.BaseRenderer;
import app.morph.SceneRenderer;
import app.render.frame.SceneGraphNode;

public abstract class Mesh3DTemplate extends SceneRenderer {

	protected Mesh3DTemplate(AppBase agn, SceneGraphNode bm,
			BaseRenderer vg, int[][] a) {
		super(agn, bm, vg, a);
	}
}
