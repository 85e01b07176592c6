/*
 * The constructor fills a 55-slot table from the seed and mixes it in four passes. Each advance
 * then subtracts the entry 21 slots ahead from the current one, stores the difference back and
 * returns it. nextUnit scales that integer to a double, so the same seed always gives the same
 * sequence.
 */
package app.entity;

// Subtractive generator with a 55-entry state table.
public class LaggedFibonacciRandom {
   private int[] state = new int[56];
   private int index1;
   private int index2;

   public LaggedFibonacciRandom(int aSeed) {
      int absSeed = Math.abs(aSeed);
      // Math.abs leaves MIN_VALUE negative, so that seed is replaced by MAX_VALUE.
      if (absSeed == Integer.MIN_VALUE) {
         absSeed = Integer.MAX_VALUE;
      }

      int mj = 161803398 - absSeed;
      this.state[55] = mj;
      int mk = 1;

      for(int i = 1; i < 55; ++i) {
         // Because 21 and 55 share no factor, i from 1 to 54 visits each slot 1..54 exactly once.
         // Slot 55 is set above, and slot 0 is never used.
         int ii = 21 * i % 55;
         this.state[ii] = mk;
         mk = mj - mk;
         if (mk < 0) {
            mk += Integer.MAX_VALUE;
         }

         mj = this.state[ii];
      }

      for(int pass = 1; pass < 5; ++pass) {
         for(int i = 1; i < 56; ++i) {
            this.state[i] -= this.state[1 + (i + 30) % 55];
            if (this.state[i] < 0) {
               this.state[i] += Integer.MAX_VALUE;
            }
         }
      }

      this.index1 = 0;
      this.index2 = 21;
   }

   private int advance() {
      this.index1 = this.index1 + 1;
      if (this.index1 >= 56) {
         this.index1 = 1;
      }

      this.index2 = this.index2 + 1;
      if (this.index2 >= 56) {
         this.index2 = 1;
      }

      int mj = this.state[this.index1] - this.state[this.index2];
      // A difference of exactly MAX_VALUE is lowered by one, so stored values stay below it.
      if (mj == Integer.MAX_VALUE) {
         --mj;
      }

      if (mj < 0) {
         mj += Integer.MAX_VALUE;
      }

      this.state[this.index1] = mj;
      return mj;
   }

   protected double nextUnit() {
      return (double)this.advance() * 4.6566128752457969E-10D;
   }

   public double nextDouble() {
      return this.nextUnit();
   }
}
