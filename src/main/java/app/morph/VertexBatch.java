/*
 * Abstract scene node holding interleaved vertex floats in data and encoded colors in byteData,
 * both sized for mode times six vertices. The per-vertex stride is the position size plus one
 * float for flag 8 and two for each of flags 16 and 32, and fillBuffer builds a matching attribute
 * for each. Edits set flags 1 or 512 for vertex data and 1024 for colors; draw uploads only what
 * those flags mark to the fx buffer, sets material and state on the renderer, and issues one
 * indexed draw carrying the vertex count. Static color settings and scratch arrays are shared by
 * all instances.
 */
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

public abstract class VertexBatch extends BaseNode {
   /**
    * Set by the first instance built through the two-argument constructor, from the scene config;
    * every later instance reuses them.
    */
   private static int vertexColorFormat;
   private static int vertexByteSize;
   private static byte[] scratchBytes;
   protected static final int[][] faceOrders;
   /**
    * One-element array reused by every draw and measureDistance; each draw overwrites its value
    * with the vertex count.
    */
   protected static short[] singleIndex;
   /**
    * Shared buffer returned by transformPoints; starts at 1024 floats and grows when too small.
    */
   private static float[] scratchFloats;
   protected Image renderable;
   protected int mode;
   /**
    * Position floats at the start of each vertex: 2, or 3 when flag 64 is set.
    */
   protected final short positionOffset;
   protected float[] data;
   /**
    * Floats in use in data; dataSize / stride is the vertex count.
    */
   protected int dataSize;
   protected short stride;
   protected short vertexCount;
   protected int colorOffset;
   protected byte[] byteData;
   /**
    * Bytes in use in byteData; writeVertices appends at this offset.
    */
   protected int byteCount;

   public VertexBatch(VertexBatch other) {
      super(other);
      this.mode = -1;
      this.positionOffset = other.positionOffset;
      this.mode = other.mode;
      this.data = ArrayUtil.copyFloats(other.data, this.data);
      this.dataSize = other.dataSize;
      this.stride = other.stride;
      this.vertexCount = other.vertexCount;
      this.colorOffset = other.colorOffset;
      this.byteData = ArrayUtil.copyBytes(other.byteData, this.byteData);
      this.byteCount = other.byteCount;
      this.renderable = other.renderable;
   }

   public VertexBatch(BaseRenderer renderer, int flags) {
      // Flag 256 passes 4 instead of 3 to the base constructor.
      super(renderer, (flags & 256) != 0 ? 4 : 3);
      this.mode = -1;
      if (scratchBytes == null) {
         vertexColorFormat = renderer.getSceneNode().getConfig().getInt("vertexColorFormat");
         vertexByteSize = ColorCodec.sizeOf(vertexColorFormat);
         scratchBytes = new byte[vertexByteSize];
      }

      // Flag 1 is always added so the first draw uploads vertex data.
      this.addFlags(flags | 1);
      if ((flags & 64) == 0) {
         this.positionOffset = 2;
      } else {
         this.positionOffset = 3;
      }

      // positionOffset must be fixed first, since computeStride starts from it.
      this.computeStride();
   }

   private VtxBuffer createBuffer(int count) {
      VtxBuffer buffer = this.owner.createMaterial(64);
      this.fillBuffer(buffer, count);
      // Non-dynamic buffers switch to interleaved layout after their attributes are added.
      if (!buffer.isDynamic()) {
         buffer.setInterleaved();
      }

      return buffer;
   }

   protected void fillBuffer(VtxBuffer buffer, int count) {
      String label = this.getLabel();
      // The third argument mirrors the per-vertex sizes that computeStride counts: positionOffset,
      // vertexByteSize for flag 8, and 2 for each of flags 16 and 32.
      buffer.setAttribAt(1, this.owner.createTextureUnit(1, 4, this.positionOffset, count, label));
      if (this.hasFlag(8)) {
         buffer.setAttribAt(3, this.owner.createTextureUnit(3, 128, vertexByteSize, count, label));
      }

      if (this.hasFlag(16)) {
         buffer.setAttrib(5, 0, this.owner.createTextureUnit(5, 4, 2, count, label));
      }

      if (this.hasFlag(32)) {
         buffer.setAttrib(5, 1, this.owner.createTextureUnit(5, 4, 2, count, label));
      }
   }

   public float measureDistance(RenderSink sink) {
      int count = this.getVertexCount();
      short[] strips;
      int primitives;
      // Type code 4 measures one primitive described by the shared index array; otherwise every
      // three vertices form one, so 7 vertices give 2.
      if (this.typeCode == 4) {
         strips = singleIndex;
         primitives = 1;
      } else {
         primitives = count / 3;
         strips = null;
      }

      return GeometryMath.distance(null, strips, this.data, primitives, 4, this.positionOffset, this.stride, null, sink, null, null);
   }

   public void markDirty() {
      // Empties both data arrays without freeing them and sets flags 1, 512 and 1024 so the next
      // draw reuploads; colorOffset returns to vertexCount.
      this.dataSize = 0;
      this.flags |= 1;
      this.colorOffset = this.vertexCount;
      this.flags |= 512;
      this.byteCount = 0;
      this.flags |= 1024;
   }

   public final void transformData(Bounds bounds) {
      int count = this.getVertexCount();
      if (count > 0) {
         // Maps positions in place, reading and writing the same array, over the current vertex
         // count only.
         PointMapper.map(this.data, this.data, 0, count, this.positionOffset, this.stride, bounds);
         this.addFlags(1);
      }
   }

   public void fillIndices(int color) {
      ColorCodec.encode(color, vertexColorFormat, scratchBytes, 0);
      this.setIndices(scratchBytes);
   }

   public void setIndices(byte[] color) {
      // Writes mode * 6 copies of one encoded color, one per vertex of full capacity: mode 2 with
      // 4-byte colors gives 12 copies and byteCount 48. byteData exists only when flag 8 was set
      // during resizeBuffers.
      int copies = this.mode * 6;
      ArrayUtil.fillRepeat(this.byteData, color, 0, copies);
      this.byteCount = copies * vertexByteSize;
      this.flags |= 1024;
   }

   public void attach(Image renderable) {
      this.renderable = renderable;
      RenderPass sprite = this.content.getEffect(0);
      // The first attach creates the pass and marks it inside or outside; later calls only swap a
      // differing image and keep the earlier mark.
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

   public final void setMode(int mode) {
      // setFx must precede resizeBuffers, which reads attribute 5 from fx when flag 16 is set.
      // Mode 0 sets no fx, and repeating the current mode only clears data through markDirty.
      if (mode != this.mode) {
         this.mode = mode;
         this.setFx(mode == 0 ? null : this.createBufferFor(mode));
         this.resizeBuffers(mode);
      } else {
         this.markDirty();
      }
   }

   public final void translate(float dx, float dy) {
      // Shifts the first two floats of each vertex, the leading position coordinates.
      int count = this.dataSize / this.stride;
      if (count > 0) {
         float[] data = this.data;

         for (int i = 0; i < count * this.stride; i += this.stride) {
            data[i] += dx;
            data[i + 1] += dy;
         }

         // Flag 512 schedules the vertex data for upload on the next draw.
         this.addFlags(512);
      }
   }

   protected void computeStride() {
      // With positionOffset 2 and flags 8 and 16 the stride is 2 + 1 + 2 = 5; each optional part
      // also marks its data dirty.
      int stride = this.positionOffset;
      if (this.hasFlag(8)) {
         stride++;
         this.addFlags(1024);
      }

      if (this.hasFlag(16)) {
         stride += 2;
         this.addFlags(512);
      }

      if (this.hasFlag(32)) {
         stride += 2;
         this.addFlags(512);
      }

      this.stride = (short)stride;
   }

   protected void uploadVertices(int offset, int count, Transform baseTransform) {
      // Mask 513 covers flags 1 and 512, and -514 is its complement, clearing both after upload.
      if ((this.flags & 513) != 0) {
         float[] values = this.data;
         // Non-identity transforms act on a shared scratch copy, leaving data untransformed.
         if (baseTransform != null && !baseTransform.isIdentity()) {
            values = this.transformPoints(values, count, baseTransform);
         }

         this.fx.setDirectData(offset, values, 0, count);
         this.flags &= -514;
      }

      // Colors upload only when bytes exist; otherwise flag 1024 stays set and a later draw
      // retries.
      if ((this.flags & 1024) != 0) {
         int colorCount = this.byteCount / vertexByteSize;
         if (colorCount > 0) {
            this.fx.findAttrib(3, 0).writeBytes(offset, this.byteData, 0, colorCount);
            this.flags &= -1025;
         }
      }
   }

   public void writeVertices(byte[] colors, int offset) {
      byte[] byteData = this.byteData;
      // Appends four copies of the color, six for type code 3, and six for type code 4 once bytes
      // already exist; byteData needs that much room past byteCount.
      if (this.typeCode == 4 && this.byteCount > 0) {
         System.arraycopy(colors, offset, byteData, this.byteCount, vertexByteSize);
         this.byteCount = this.byteCount + vertexByteSize;
         System.arraycopy(colors, offset, byteData, this.byteCount, vertexByteSize);
         this.byteCount = this.byteCount + vertexByteSize;
      }

      System.arraycopy(colors, offset, byteData, this.byteCount, vertexByteSize);
      this.byteCount = this.byteCount + vertexByteSize;
      System.arraycopy(colors, offset, byteData, this.byteCount, vertexByteSize);
      this.byteCount = this.byteCount + vertexByteSize;
      System.arraycopy(colors, offset, byteData, this.byteCount, vertexByteSize);
      this.byteCount = this.byteCount + vertexByteSize;
      if (this.typeCode == 3) {
         System.arraycopy(colors, offset, byteData, this.byteCount, vertexByteSize);
         this.byteCount = this.byteCount + vertexByteSize;
         System.arraycopy(colors, offset, byteData, this.byteCount, vertexByteSize);
         this.byteCount = this.byteCount + vertexByteSize;
      }

      System.arraycopy(colors, offset, byteData, this.byteCount, vertexByteSize);
      this.byteCount = this.byteCount + vertexByteSize;
   }

   protected VtxBuffer createBufferFor(int mode) {
      // Six vertices per mode unit, so mode 3 sizes the buffer for 18.
      return this.createBuffer(mode * 6);
   }

   public void draw(Renderer3D renderer3D, Transform baseTransform, int currentTime) {
      int count = this.dataSize / this.stride;
      // A shared fx buffer flagged 256 takes the vertices at the offset checkCapacity returns;
      // with no vertices or a -1 offset, count falls back to getBaseOffset.
      if (this.fx != null && this.fx.hasFlag(256)) {
         int offset;
         if (count != 0 && (offset = this.fx.checkCapacity(count)) != -1) {
            this.uploadVertices(offset, count, baseTransform);
            // Flag 1 is set again so the next draw appends the vertices once more.
            this.flags |= 1;
            count = this.fx.advanceOffset(count);
         } else {
            count = this.fx.getBaseOffset();
         }

         // Without flag 4 nothing is drawn; with it, positions were already transformed during
         // upload, so the material gets the identity transform.
         if ((this.flags & 4) == 0) {
            count = 0;
         } else {
            baseTransform = Transforms.IDENTITY;
            renderer3D.setMaterial(baseTransform);
         }
      } else {
         // Data goes up untransformed at offset 0, and the renderer's material carries the
         // transform instead.
         if (count > 0) {
            this.uploadVertices(0, count, null);
         }

         renderer3D.setMaterial(baseTransform);
      }

      if (count > 0) {
         this.content.applyTo(renderer3D, currentTime);
         renderer3D.applyState(this.fx);
         // The count travels to drawIndexed through the shared one-element array, with a null
         // attribute array.
         singleIndex[0] = (short)count;
         renderer3D.drawIndexed(this.typeCode, null, singleIndex);
      }
   }

   public void invalidateNormals() {
      // Adds flag 8 once, widening the stride and emptying data; later calls change nothing.
      if (!this.hasFlag(8)) {
         this.addFlags(8);
         this.computeStride();
         this.markDirty();
      }
   }

   public final void flipY(float axisY) {
      int count = this.getVertexCount();
      if (count > 0) {
         float[] data = this.data;

         // Mirrors y about axisY: y' = 2*axisY - y. With axisY 10, a y of 3 becomes 17.
         for (int i = 1; i < count * this.stride + 1; i += this.stride) {
            data[i] = -data[i] + axisY + axisY;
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

   protected float[] transformPoints(float[] values, int count, Transform baseTransform) {
      int needed = this.stride * count;
      // Grows to twice what is needed: 1500 floats needed with 1024 held gives a 3000-float
      // buffer, while 600 needed keeps it.
      if (scratchFloats.length < needed) {
         scratchFloats = new float[needed * 2];
      }

      System.arraycopy(values, 0, scratchFloats, 0, needed);
      // Two-float positions go through applyRange and three-float ones through transformArray.
      if (this.positionOffset == 2) {
         baseTransform.applyRange(scratchFloats, 0, count, 1, this.stride);
      } else {
         baseTransform.transformArray(scratchFloats, 0, count, 1, this.stride);
      }

      return scratchFloats;
   }

   protected void resizeBuffers(int mode) {
      // stride floats for each of mode * 6 vertices: stride 5 and mode 2 give 60; mode 0 drops the
      // array.
      int capacity = this.stride * 6 * mode;
      if (capacity == 0) {
         this.data = null;
      } else if (this.data == null || this.data.length != capacity) {
         this.data = new float[capacity];
         this.dataSize = 0;
         if (this.hasFlag(16)) {
            // colorOffset and vertexCount come from attribute 5's padding divided by 4, which
            // needs fx already set.
            this.colorOffset = this.vertexCount = (short)(this.fx.getAttrib(5).getPadding() / 4);
         }
      }

      // Color bytes are kept only with flag 8, and reallocated and emptied only when the required
      // size changes.
      if (this.hasFlag(8)) {
         capacity = vertexByteSize * 6 * mode;
         if (this.byteData == null || this.byteData.length != capacity) {
            this.byteData = new byte[capacity];
            this.byteCount = 0;
         }
      }
   }

   static {
      int[] order0 = new int[]{0, 2, 3, 1};
      int[] order1 = new int[]{1, 0, 2, 3};
      int[] order2 = new int[]{3, 1, 0, 2};
      int[] order3 = new int[]{2, 3, 1, 0};
      int[] order4 = new int[]{2, 0, 1, 3};
      int[] order5 = new int[]{0, 1, 3, 2};
      int[] order6 = new int[]{1, 3, 2, 0};
      int[] order7 = new int[]{3, 2, 0, 1};
      faceOrders = new int[][]{order0, order1, order2, order3, order4, order5, order6, order7};
      singleIndex = new short[1];
      scratchFloats = new float[1024];
   }
}
