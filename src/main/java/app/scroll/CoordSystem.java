package app.scroll;

import app.touch.gesture.render.RenderState;

/**
 * Maps screen positions into a viewport's local units: offset removed, then scale divided out.
 */
public final class CoordSystem {
   private CoordSystem() {
   }

   public static float normalizeX(RenderState viewport, float screenX) {
      return (screenX - viewport.x) / viewport.scaleX;
   }

   public static float normalizeY(RenderState viewport, float screenY) {
      return (screenY - viewport.y) / viewport.scaleY;
   }
}
