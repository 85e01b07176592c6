package app.render.frame;

/**
 * Gives the points that a ribbon is drawn along.
 */
public interface PointSource {
	PointList getPoints();
}
