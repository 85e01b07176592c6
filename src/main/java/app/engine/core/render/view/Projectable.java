package app.engine.core.render.view;

/**
 * Marks a camera that projects the scene through a frustum.
 */
public interface Projectable {
	/** The vertical field of view. */
	float getViewHeight();

	/** One over the vertical field of view. */
	float getInvHeight();
}
