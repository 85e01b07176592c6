/*
 * Shared singleton NodeFactory whose newArray creates WeightedVtxArray arrays, so only
 * WeightedVtxArray nodes can be stored in them.
 */
package app.morph;

import app.game.engine.collection.NodeFactory;

public class VtxNodeFactory implements NodeFactory {
   private static final VtxNodeFactory INSTANCE = new VtxNodeFactory();

   public static VtxNodeFactory getInstance() {
      return INSTANCE;
   }

   @Override
   public final Object[] newArray(int size) {
      return new WeightedVtxArray[size];
   }
}
