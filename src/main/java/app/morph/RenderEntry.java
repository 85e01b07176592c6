package app.morph;

import app.render.transform.Matrix4;
import app.render.transform.Transform;

/**
 * One light slot of a Renderer3D: the light and its own copy of the transform it is drawn with.
 */
public class RenderEntry {
	public final int index;
	/** Slots start active; an inactive slot keeps its place but is not drawn. */
	public boolean active = true;
	public Skin skin;
	public final Transform transform = new Matrix4();

	public RenderEntry(int index) {
		this.index = index;
	}
}
