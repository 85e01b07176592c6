package app.graphics.geom;

import app.touch.gesture.render.RenderState;

/**
 * An integer position: the x and y of a RenderState rectangle, for layout results.
 */
public class Point extends RenderState {
}
