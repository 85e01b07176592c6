package app.scroll;

import app.base.engine.math.geom.Frustum;
import app.math.geom.ViewState;
import app.morph.Vector4;

/** A screen rectangle with the zoom and rotation it is shown at. */
public class Viewport {
   public int left;
   public int top;
   public int right;
   public int bottom;
   private float zoom = 1.0F;
   private float scale = 1.0F;
   private float angle;

   public void set(ViewState state) {
      this.left = (int) state.originX;
      this.top = (int) state.originY;
      this.right = this.left + state.width;
      this.bottom = this.top + state.height;
      // The view's wider side in pixels: the size that the angle of view spans.
      this.zoom = Math.max(state.width, state.height);
      this.scale = state.zoom;
      this.angle = state.angle;
   }

   public float getWidth() {
      return this.right - this.left;
   }

   public float getCenterX() {
      return (this.left + this.right) * 0.5F;
   }

   public float getCenterY() {
      return (this.top + this.bottom) * 0.5F;
   }

   public float getZoom() {
      return this.zoom;
   }

   public float getAngle() {
      return this.angle;
   }

   /**
    * The picking volume of a rectangle of the view (left, top, right, bottom in x, y, z, w), in
    * the units of what the view shows: its origin added, the view's zoom taken out.
    */
   public Frustum pick(Vector4 area) {
      return Frustum.obtain(this.left + area.x / this.scale, this.top + area.y / this.scale,
            this.left + area.z / this.scale, this.top + area.w / this.scale);
   }
}
