package app.morph;

import app.scroll.ColorCodec;
import app.render.frame.Image;
import app.render.geom.Bounds;
import app.render.geom.GeometryMath;
import app.render.geom.PointMapper;
import app.render.geom.RenderSink;
import app.render.transform.Transform;
import app.render.transform.Transforms;
import app.util.ArrayUtil;

/**
 * Vertex data is stored as interleaved floats of width stride. Per-vertex colour bytes of
 * vertexByteSize each are kept in byteData.
 */
public abstract class VertexBatch extends BaseNode {
   private static int vertexColorFormat;
   private static int vertexByteSize;
   private static byte[] scratchBytes;
   protected static final int[][] faceOrders;
   protected static short[] singleIndex;
   private static float[] scratchFloats;
   protected Image renderable;
   protected int mode;
   protected final short positionOffset;
   protected float[] data;
   protected int dataSize;
   protected short stride;
   protected short vertexCount;
   protected int colorOffset;
   protected byte[] byteData;
   protected int byteCount;

   /**
    * The renderable reference is shared with the source batch.
    */
   public VertexBatch(VertexBatch baseMesh0) {
      super(baseMesh0);
      this.mode = -1;
      this.positionOffset = baseMesh0.positionOffset;
      this.mode = baseMesh0.mode;
      this.data = ArrayUtil.copyFloats(baseMesh0.data, this.data);
      this.dataSize = baseMesh0.dataSize;
      this.stride = baseMesh0.stride;
      this.vertexCount = baseMesh0.vertexCount;
      this.colorOffset = baseMesh0.colorOffset;
      this.byteData = ArrayUtil.copyBytes(baseMesh0.byteData, this.byteData);
      this.byteCount = baseMesh0.byteCount;
      this.renderable = baseMesh0.renderable;
   }

   public VertexBatch(BaseRenderer baseRenderer1, int int2) {
      super(baseRenderer1, (int2 & 256) != 0 ? 4 : 3);
      this.mode = -1;
      // The format and scratch buffer are static. The first instance reads the config and every
      // later instance reuses those values.
      if (scratchBytes == null) {
         vertexColorFormat = baseRenderer1.getSceneNode().getConfig().getInt("vertexColorFormat");
         vertexByteSize = ColorCodec.sizeOf(vertexColorFormat);
         scratchBytes = new byte[vertexByteSize];
      }

      this.addFlags(int2 | 1);
      // Flag 64 selects 3 position components; otherwise there are 2.
      if ((int2 & 64) == 0) {
         this.positionOffset = 2;
      } else {
         this.positionOffset = 3;
      }

      this.computeStride();
   }

   private VtxBuffer createBuffer(int int1) {
      VtxBuffer buffer = this.owner.createMaterial(64);
      this.fillBuffer(buffer, int1);
      // Only non-dynamic buffers are switched to interleaved layout.
      if (!buffer.isDynamic()) {
         buffer.setInterleaved();
      }

      return buffer;
   }

   protected void fillBuffer(VtxBuffer buffer, int int2) {
      String string4 = this.getLabel();
      buffer.setAttribAt(1, this.owner.createTextureUnit(1, 4, this.positionOffset, int2, string4));
      if (this.hasFlag(8)) {
         buffer.setAttribAt(3, this.owner.createTextureUnit(3, 128, vertexByteSize, int2, string4));
      }

      if (this.hasFlag(16)) {
         buffer.setAttrib(5, 0, this.owner.createTextureUnit(5, 4, 2, int2, string4));
      }

      if (this.hasFlag(32)) {
         buffer.setAttrib(5, 1, this.owner.createTextureUnit(5, 4, 2, int2, string4));
      }
   }

   public float measureDistance(RenderSink sink) {
      int int3 = this.getVertexCount();
      short[] arr7;
      int int6;
      // Type code 4 measures one primitive through singleIndex. Other types treat every three
      // vertices as one, so 7 vertices count as 2.
      if (this.typeCode == 4) {
         arr7 = singleIndex;
         int6 = 1;
      } else {
         int6 = int3 / 3;
         arr7 = null;
      }

      return GeometryMath.distance(null, arr7, this.data, int6, 4, this.positionOffset, this.stride, null, sink, null, null);
   }

   /**
    * Empties both arrays logically and raises flags 1, 512 and 1024, so the next upload resends
    * positions and colours.
    */
   public void markDirty() {
      this.dataSize = 0;
      this.flags |= 1;
      this.colorOffset = this.vertexCount;
      this.flags |= 512;
      this.byteCount = 0;
      this.flags |= 1024;
   }

   public final void transformData(Bounds bounds) {
      int int3 = this.getVertexCount();
      if (int3 > 0) {
         PointMapper.map(this.data, this.data, 0, int3, this.positionOffset, this.stride, bounds);
         this.addFlags(1);
      }
   }

   public void fillIndices(int int1) {
      ColorCodec.encode(int1, vertexColorFormat, scratchBytes, 0);
      this.setIndices(scratchBytes);
   }

   /**
    * Writes mode*6 copies of the value. Mode 4 with a 4-byte format gives 24 copies and byteCount
    * 96. byteData must already be sized by resizeBuffers, which happens only with flag 8.
    */
   public void setIndices(byte[] arr1) {
      int int3 = this.mode * 6;
      ArrayUtil.fillRepeat(this.byteData, arr1, 0, int3);
      this.byteCount = int3 * vertexByteSize;
      this.flags |= 1024;
   }

   public void attach(Image renderable) {
      this.renderable = renderable;
      RenderPass sprite = this.content.getEffect(0);
      if (sprite == null) {
         sprite = this.owner.createPass(renderable);
         this.content.setEffect(0, sprite);
         if (this.isInside(renderable)) {
            sprite.markInside();
         } else {
            sprite.markOutside();
         }
      } else if (sprite.getImage() != renderable) {
         sprite.setImage(renderable);
      }
   }

   /**
    * A new mode rebuilds the buffer (none for mode 0) and resizes the arrays. The same mode only
    * marks the data dirty.
    */
   public final void setMode(int int1) {
      if (int1 != this.mode) {
         this.mode = int1;
         this.setFx(int1 == 0 ? null : this.createBufferFor(int1));
         this.resizeBuffers(int1);
      } else {
         this.markDirty();
      }
   }

   public final void translate(float float1, float float2) {
      int int4 = this.dataSize / this.stride;
      if (int4 > 0) {
         float[] arr5 = this.data;

         for (int int6 = 0; int6 < int4 * this.stride; int6 += this.stride) {
            arr5[int6] += float1;
            arr5[int6 + 1] += float2;
         }

         this.addFlags(512);
      }
   }

   /**
    * The stride is the position components, plus one slot for flag 8, plus two for each of flags
    * 16 and 32. For example, 3 + 1 + 2 = 6.
    */
   protected void computeStride() {
      int int2 = this.positionOffset;
      if (this.hasFlag(8)) {
         int2++;
         this.addFlags(1024);
      }

      if (this.hasFlag(16)) {
         int2 += 2;
         this.addFlags(512);
      }

      if (this.hasFlag(32)) {
         int2 += 2;
         this.addFlags(512);
      }

      this.stride = (short)int2;
   }

   protected void uploadVertices(int int1, int int2, Transform baseTransform) {
      // Bits 1 and 512 both request a position upload, and -514 clears both. The colour flag stays
      // set until at least one colour vertex has been sent.
      if ((this.flags & 513) != 0) {
         float[] arr4 = this.data;
         if (baseTransform != null && !baseTransform.isIdentity()) {
            // The transform is applied to a scratch copy, so data keeps untransformed values.
            arr4 = this.transformPoints(arr4, int2, baseTransform);
         }

         this.fx.setDirectData(int1, arr4, 0, int2);
         this.flags &= -514;
      }

      if ((this.flags & 1024) != 0) {
         int int5 = this.byteCount / vertexByteSize;
         if (int5 > 0) {
            this.fx.findAttrib(3, 0).writeBytes(int1, this.byteData, 0, int5);
            this.flags &= -1025;
         }
      }
   }

   /**
    * Repeats one colour per call. Type 3 always writes 6 copies. Type 4 writes 4, or 6 once bytes
    * already exist. Other types write 4. The caller must leave room in byteData.
    */
   public void writeVertices(byte[] arr1, int int2) {
      byte[] arr5 = this.byteData;
      if (this.typeCode == 4 && this.byteCount > 0) {
         System.arraycopy(arr1, int2, arr5, this.byteCount, vertexByteSize);
         this.byteCount = this.byteCount + vertexByteSize;
         System.arraycopy(arr1, int2, arr5, this.byteCount, vertexByteSize);
         this.byteCount = this.byteCount + vertexByteSize;
      }

      System.arraycopy(arr1, int2, arr5, this.byteCount, vertexByteSize);
      this.byteCount = this.byteCount + vertexByteSize;
      System.arraycopy(arr1, int2, arr5, this.byteCount, vertexByteSize);
      this.byteCount = this.byteCount + vertexByteSize;
      System.arraycopy(arr1, int2, arr5, this.byteCount, vertexByteSize);
      this.byteCount = this.byteCount + vertexByteSize;
      if (this.typeCode == 3) {
         System.arraycopy(arr1, int2, arr5, this.byteCount, vertexByteSize);
         this.byteCount = this.byteCount + vertexByteSize;
         System.arraycopy(arr1, int2, arr5, this.byteCount, vertexByteSize);
         this.byteCount = this.byteCount + vertexByteSize;
      }

      System.arraycopy(arr1, int2, arr5, this.byteCount, vertexByteSize);
      this.byteCount = this.byteCount + vertexByteSize;
   }

   protected VtxBuffer createBufferFor(int int1) {
      // Six vertices per mode unit.
      return this.createBuffer(int1 * 6);
   }

   public void draw(Renderer3D renderer3D, Transform baseTransform, int int3) {
      int int5 = this.dataSize / this.stride;
      // Shared buffers append this batch at the reserved offset, already transformed, so the
      // material is identity. A reserve result of -1 falls back to the count already reserved.
      // Only batches with flag 4 issue the draw.
      if (this.fx != null && this.fx.hasFlag(256)) {
         int int6;
         if (int5 != 0 && (int6 = this.fx.checkCapacity(int5)) != -1) {
            this.uploadVertices(int6, int5, baseTransform);
            this.flags |= 1;
            int5 = this.fx.advanceOffset(int5);
         } else {
            int5 = this.fx.getBaseOffset();
         }

         if ((this.flags & 4) == 0) {
            int5 = 0;
         } else {
            baseTransform = Transforms.IDENTITY;
            renderer3D.setMaterial(baseTransform);
         }
      } else {
         if (int5 > 0) {
            this.uploadVertices(0, int5, null);
         }

         renderer3D.setMaterial(baseTransform);
      }

      if (int5 > 0) {
         this.content.applyTo(renderer3D, int3);
         renderer3D.applyState(this.fx);
         // singleIndex is one static array. Its slot is overwritten with the vertex count on every
         // draw.
         singleIndex[0] = (short)int5;
         renderer3D.drawIndexed(this.typeCode, null, singleIndex);
      }
   }

   /**
    * Adding flag 8 widens the stride. markDirty empties dataSize so data laid out with the old
    * stride is not read.
    */
   public void invalidateNormals() {
      if (!this.hasFlag(8)) {
         this.addFlags(8);
         this.computeStride();
         this.markDirty();
      }
   }

   public final void flipY(float float1) {
      int int3 = this.getVertexCount();
      if (int3 > 0) {
         float[] arr4 = this.data;

         // Mirrors y about float1: y' = 2*float1 - y. With float1 10, a y of 3 becomes 17.
         for (int int5 = 1; int5 < int3 * this.stride + 1; int5 += this.stride) {
            arr4[int5] = -arr4[int5] + float1 + float1;
         }

         this.addFlags(512);
      }
   }

   public final Image getRenderable() {
      return this.renderable;
   }

   public final int getMode() {
      return this.mode;
   }

   protected final int getVertexCount() {
      return this.dataSize / this.stride;
   }

   /**
    * The returned scratch array is shared and valid only until the next call. It grows to twice
    * the need: 1500 floats against 1024 gives 3000.
    */
   protected float[] transformPoints(float[] arr1, int int2, Transform baseTransform) {
      int int4 = this.stride * int2;
      if (scratchFloats.length < int4) {
         scratchFloats = new float[int4 * 2];
      }

      System.arraycopy(arr1, 0, scratchFloats, 0, int4);
      if (this.positionOffset == 2) {
         baseTransform.applyRange(scratchFloats, 0, int2, 1, this.stride);
      } else {
         baseTransform.transformArray(scratchFloats, 0, int2, 1, this.stride);
      }

      return scratchFloats;
   }

   protected void resizeBuffers(int int1) {
      // Capacity is stride*6*mode floats; stride 6 at mode 4 gives 144. Arrays are replaced only
      // when their length differs, and replacing resets the fill counts.
      int int3 = this.stride * 6 * int1;
      if (int3 == 0) {
         this.data = null;
      } else if (this.data == null || this.data.length != int3) {
         this.data = new float[int3];
         this.dataSize = 0;
         if (this.hasFlag(16)) {
            this.colorOffset = this.vertexCount = (short)(this.fx.getAttrib(5).getPadding() / 4);
         }
      }

      if (this.hasFlag(8)) {
         int3 = vertexByteSize * 6 * int1;
         if (this.byteData == null || this.byteData.length != int3) {
            this.byteData = new byte[int3];
            this.byteCount = 0;
         }
      }
   }

   static {
      // Each row lists the indices 0 to 3 exactly once.
      int[] order0 = new int[]{0, 2, 3, 1};
      int[] order1 = new int[]{1, 0, 2, 3};
      int[] order2 = new int[]{3, 1, 0, 2};
      int[] order3 = new int[]{2, 3, 1, 0};
      int[] order4 = new int[]{2, 0, 1, 3};
      int[] order5 = new int[]{0, 1, 3, 2};
      int[] order6 = new int[]{1, 3, 2, 0};
      int[] order7 = new int[]{3, 2, 0, 1};
      int[][] orders = new int[][]{order0, order1, order2, order3, order4, order5, order6, order7};
      faceOrders = orders;
      singleIndex = new short[1];
      scratchFloats = new float[1024];
   }
}
