package app.morph;

/**
 * Zoom and field-of-view settings whose scale follows a tween's value.
 */
public class Camera {
   private final Tween viewport;

   private float zoom = 300.0f;

   private float minAngle;

   private float maxAngle;

   private float minZoom;

   private float fov = (float) Math.PI / 2;

   public Camera(Tween vp) {
      viewport = vp;
      setView(0, 0.13f, (float) Math.PI / 2);
   }

   /**
    * Returns tan(angle/2) * distance divided by half the target size. For example, angle pi/2,
    * distance 10 and size 20 give 1.
    */
   public static float computeScale(float targetSize, float distance, float angle) {
      float adjSize = targetSize / 2;
      float dist = distance;
      float rope = (float) Math.tan(angle / 2) * dist;
      float scale = ((rope) / adjSize);

      return scale;
   }

   public final float getZoom() {
      return zoom;
   }

   /**
    * Compute scale for the new field of view of the camera.
    * 
    * {@code
    * <pre>
    * S = tan(angle/2) / tan(fov/2) * minZoom;
    * </pre>
    * }
    * 
    * @param angle
    *           field of view of the camera
    * @return new scale
    */
   public final float scaleFor(float angle) {
      // An exact match with the current fov skips the tangent math.
      if (angle == fov) {
         return minZoom;
      }

      float delta = (float) (Math.tan(angle / 2) / (Math.tan(fov / 2)));

      return delta * minZoom;
   }

   public final float getDistance() {
      return zoom;
   }

   /** The camera's height over the view plane, which is its distance. */
   public final float getHeight() {
      return zoom;
   }

   public void setZoom(float z) {
      zoom = z;
   }

   protected void interpolate(float s) {
      // Linear blend by s. For example, setView(0, 0.13f, ...) at s 0.5 gives 0.065.
      minZoom = minAngle + (maxAngle - minAngle) * s;
   }

   public void setView(float minZoom, float maxZoom, float fov) {
      this.minAngle = minZoom;
      maxAngle = maxZoom;
      this.fov = fov;

      // Recomputes at once from the tween's current value.
      interpolate(viewport.getValue());
   }
}
