package app.scroll;

import app.animation.curve.AnimMapperState;
import app.entity2.EntityBase;
import app.render.geom.Bounds;
import app.scene.LayoutNode;

/**
 * A drawable leaf of the scene tree: a shape, sprite, mesh or animation player. The last
 * constructor argument is its initial set of state flags (group 2).
 */
public abstract class Primitive extends LayoutNode {
   protected Primitive(Primitive other) {
      super(other);
   }

   protected Primitive(EntityBase owner, int id, int features, int stateFlags) {
      super(owner, id, features);
      if (stateFlags != 0)
         setFlags(2, stateFlags);
   }

   /**
    * Effects that animate this primitive hang on it as attachments.
    */
   public void attachEffect(AnimMapperState effect) {
      addAttachmentIfMissing(effect);
   }

   /**
    * True when there is nothing to draw: no bounds, or empty ones.
    */
   public boolean isEmpty() {
      final Bounds bounds = getBoundingBox();
      return bounds == null || bounds.isEmpty();
   }
}
