/*
 * Post-process node that follows the camera of the Board it renders. render swaps in the board's
 * camera when it differs from the current root and then recomputes the projection once, using the
 * aspect ratio of the stereo viewport. Resizing the viewport re-applies tilt and zoom and forces
 * that recompute on the next render.
 */
package app.entity;

import app.morph.BaseRenderer;
import app.morph.Camera;
import app.morph.PerspectiveCamera;
import app.morph.PostProcessNode;
import app.scene.Board;
import app.scene.LayoutNode;
import app.scroll.AppRenderer;
import app.scroll.RenderContext;

/** Renderer that follows the board's camera; stereo3DType 2 switches the mode to 1. */
public class StereoRenderer extends PostProcessNode {
	private boolean needsUpdate = true;

	private final boolean stereo;

	public StereoRenderer(BaseRenderer r) {
		super(r);
		AppRenderer ev = r.getSceneNode();
		setFlagsMask(1, 2);
		stereo = r.getSceneNode().isStereo3DActive();
		// Type 2 overrides the mask set just above.
		if (ev.getDrawState().getInt("stereo3DType") == 2) {
			setFlagsMask(1, 1);
		}
	}

	private void applyTilt(float fov, float zoom) {
		Camera v = getParams();
		// With stereo active only the zoom changes; for example, zoom 1 becomes 20.
		if (!stereo)
			v.setView(0, 0.65f, fov);
		v.setZoom(zoom * 20f);
	}

	@Override
	public void render(RenderContext gc, LayoutNode subScene, int mask, int flags) {
		// subScene must be a Board, or the cast throws.
		PerspectiveCamera ptmp = ((Board) subScene).getCamera();
		PerspectiveCamera cur = getRootNode();
		if (cur != ptmp) {
			setRootNode(ptmp);
			needsUpdate = true;
		} else
			ptmp = cur;
		if (needsUpdate) {
			applyParams(ptmp, getStereoViewport().getAspectRatio(), 0.7853982f, 2f, 8000f);
			needsUpdate = false;
		}
		super.render(gc, subScene, mask, flags);
	}

	@Override
	public void setViewportRect(int x0, int y0, int x1, int y1) {
		super.setViewportRect(x0, y0, x1, y1);
		applyTilt(0.7853982f, 1f);
		needsUpdate = true;
	}
}
