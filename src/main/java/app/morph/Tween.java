/*
 * Plain holder for a start and an end rectangle, a progress value, a target and a spacing.
 * getStart and getEnd return the stored vectors themselves, so a change made through them is seen
 * by every reader.
 */
package app.morph;

import app.touch.gesture.InputManager;

/**
 * Holds a start and an end rectangle together with a progress value.
 *
 */
public class Tween {
   private Vector4 start = new Vector4();

   private Vector4 end = new Vector4(start);

   private float value, target;

   /** Eye separation; a positive spacing renders in stereo. */
   private float spacing;

   private final InputManager config;

   public Tween(InputManager config) {
      this.config = config;
   }

   public final Vector4 getStart() {
      return start;
   }

   public final Vector4 getEnd() {
      return end;
   }

   public final float getValue() {
      return value;
   }

   public final boolean isActive() {
      // Only progress above zero counts as active; zero or a negative value is idle.
      return value > 0f;
   }

   public final void setBounds(float x0, float y0, float w0, float h0, float x1, float y1, float w1, float h1) {
      // Each rectangle is given as x, y, width and height.
      start.set(x0, y0, w0, h0);
      end.set(x1, y1, w1, h1);
   }

   public void setValue(float s) {
      value = s;
   }

   public void setTarget(float t) {
      target = t;
   }

   public void setSpacing(float spacing) {
      this.spacing = spacing;
   }

   public final boolean isStereo() {
      return spacing > 0f;
   }
}
