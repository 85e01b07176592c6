package app.render.clip;

import app.render.geometry.ClipRect;

/**
 * A render node that may clip what it draws; null means it has no clip.
 */
public interface ClipProvider {
	ClipRect getClipRect();
}
