package app.scroll;

/**
 * Maps screen sizes and positions to a view's local units.
 */
public interface ScaleMetrics {
   float toLocalWidth(float size);

   float toLocalHeight(float size);

   float toLocalX(float screenX);

   float toLocalY(float screenY);
}
