package app.morph;

import app.util.ArrayFactory;

/**
 * Shared factory whose arrays are WeightedVtxArray[], so callers can cast them back.
 */
public class VtxNodeFactory implements ArrayFactory {
   private static final VtxNodeFactory INSTANCE = new VtxNodeFactory();

   public static VtxNodeFactory getInstance() {
      return INSTANCE;
   }

   @Override
   public final Object[] newArray(int size) {
      return new WeightedVtxArray[size];
   }
}
