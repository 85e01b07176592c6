/*
 * Holds one draw's texture, render pass, rectangle and scale transforms, lit and alpha flags and
 * parameter array; the constructor calls reset, which nulls every reference and clears both flags.
 */
package app.morph;

import app.render.transform.RectTransform;
import app.render.transform.UniformScaleTransform;

public class DrawState {
   public ImageSprite texture;
   public RenderPass shader;
   public RectTransform matrix;
   public UniformScaleTransform color;
   public boolean lit;
   public boolean hasAlpha;
   public float[] params;

   public DrawState() {
      this.reset();
   }

   public void reset() {
      this.shader = null;
      this.texture = null;
      this.matrix = null;
      this.color = null;
      this.hasAlpha = false;
      this.params = null;
      this.lit = false;
   }
}
