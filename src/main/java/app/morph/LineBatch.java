package app.morph;

import app.render.geom.Bounds;

/**
 * Vertex batch of line segments: each segment is two vertices, and reset empties the batch for
 * the next set of segments.
 */
public abstract class LineBatch extends VertexBatch {

   protected LineBatch(BaseRenderer renderer, int flags) {
      super(renderer, flags);
   }

   protected LineBatch(LineBatch other) {
      super(other);
   }

   public abstract Object copy();

   @Override
   public void dispose() {
      release();
   }

   /** Only the position components are written; z is dropped with two components. */
   protected final void addLine(float x1, float y1, float z1, float x2, float y2, float z2) {
      int pos = this.dataSize;
      int need = pos + this.stride * 2;
      if (this.data == null || this.data.length < need) {
         float[] grown = new float[Math.max(need, this.data == null ? 0 : this.data.length * 2)];
         if (this.data != null) {
            System.arraycopy(this.data, 0, grown, 0, pos);
         }
         this.data = grown;
      }
      float[] d = this.data;
      d[pos] = x1;
      d[pos + 1] = y1;
      d[pos + this.stride] = x2;
      d[pos + this.stride + 1] = y2;
      if (this.positionOffset == 3) {
         d[pos + 2] = z1;
         d[pos + this.stride + 2] = z2;
      }
      this.dataSize = need;
      this.addFlags(1);
   }

   public final void reset() {
      this.markDirty();
   }

   /** The box of every vertex; empty when there are none. */
   public final void fillBounds(Bounds bounds) {
      bounds.clear();
      int count = this.getVertexCount();
      for (int i = 0; i < count; ++i) {
         int p = i * this.stride;
         float z = this.positionOffset == 3 ? this.data[p + 2] : 0.0f;
         if (i == 0) {
            bounds.setExtents(this.data[p], this.data[p + 1], z, this.data[p], this.data[p + 1], z);
         } else {
            bounds.includePoint(this.data[p], this.data[p + 1], z);
         }
      }
   }
}
