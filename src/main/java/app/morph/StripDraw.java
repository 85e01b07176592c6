/*
 * Entity of type 407 that holds a primitive type, per-strip index counts and a vertex buffer, and
 * draws them with one drawIndexed call. When counts are set, prepare expands strips into separate
 * primitives. This works only when the type uses three indices per primitive: the expanded array
 * becomes the new buffer and the type becomes 3. For any other type it logs the mode as
 * unsupported, sets type -1 and drops the buffer.
 */
package app.morph;

import java.io.DataInput;
import java.io.IOException;
import app.entity2.RefCountedEntity;
import app.log.EngineLog;
import app.util.ArrayUtil;
import entity.Entities;
import entity.loader.ObjectEntityLoader;

/**
 * Holds primitive indices and can expand strips into single primitives.
 *
 */
public class StripDraw extends RefCountedEntity {
   /**
    * These offsets are read back from the output cursor. Even repeats copy entries j-1 and j-3,
    * and odd repeats copy j-3 and j-2, which alternates the winding the way a strip does.
    */
   private static final int[] EVEN_OFFSETS = { -1, -3 };

   private static final int[] ODD_OFFSETS = { -3, -2 };

   protected int primType;

   protected VertexAttribArray buffer;

   protected short vertexCount;

   protected short[] indices;

   protected StripDraw(StripDraw _copy) {
      super(_copy);
      primType = _copy.primType;
      buffer = (VertexAttribArray) Entities.copyOf(_copy.buffer);
      vertexCount = _copy.vertexCount;
      indices = (short[]) ArrayUtil.copyArray(_copy.indices);
   }

   protected StripDraw(BaseRenderer scene) {
      super(scene, 407);
      primType = -1;
   }

   private void expandStrips() {
      // This is the number of indices per primitive for the current type; only 3 is expanded.
      int expansion = RenderUtil.countForMode(primType);
      int newType = 3;
      short[] newIndices = null;

      if (expansion == 3) {
         VertexAttribArray vas = buffer;

         if (vas != null) {
            // The strip's vertex indices are read from the current buffer's data. With no buffer,
            // the new index array stays null.
            short[] vaIndices = (short[]) vas.createData();

            newIndices = expandStrip(indices, vaIndices, primType);
         }

      } else {
         EngineLog.unsupported("DrawPrimitiveController", "stripToSinglePrimitives");
         newType = -1;
      }

      // setBuffer resets the old buffer before it builds the new one, so the strip data must be
      // read out before this call.
      setPrimType(newType);
      setBuffer(newIndices);
      setIndices(0, null);
      handleEvent(2);
   }

   private static short[] expandStrip(short[] primIndices, short[] vaIndices, int primType) {
      int numIndices = RenderUtil.countForMode(primType);
      int expanded = countPrimitives(primIndices, primType);
      // Each count entry is one strip, and its value is that strip's number of indices.
      int numStrips = primIndices.length;
      int newLen = expanded * numIndices;
      short[] tmp = allocShorts(newLen);
      int i = 0;
      int j = 0;

      for (int strIndex = 0; strIndex < numStrips; ++strIndex) {
         int repeats = primIndices[strIndex];

         for (int offset = 0; offset < numIndices; ++offset) {
            tmp[j++] = vaIndices[i++];
         }

         // Each index after the first three adds a primitive of three entries: two copied from
         // earlier output and one new vertex.
         repeats -= numIndices;

         for (int rIndex = 0; rIndex < repeats; ++rIndex) {
            // Trace for strip v0 to v4: the output starts v0 v1 v2, then adds v2 v1 v3 and then v2
            // v3 v4.
            tmp[j] = tmp[j + EVEN_OFFSETS[rIndex & 1]];
            j++;
            tmp[j] = tmp[j + ODD_OFFSETS[rIndex & 1]];
            j++;
            tmp[j++] = vaIndices[i++];
         }
      }

      return tmp;
   }

   public static short[] allocShorts(int length) {
      return new short[length * 1];
   }

   private static int countPrimitives(short[] primIndices, int primType) {
      return RenderUtil.sumIndexDeltas(primIndices, RenderUtil.countForMode(primType));
   }

   public void prepare() {
      if (indices != null) {
         expandStrips();
      }
   }

   public void setPrimType(int type) {
      primType = type;
   }

   public void setBuffer(Object va) {
      VertexAttribArray old = buffer;

      if (old != null) {
         old.reset();
      }

      // A null argument leaves no buffer. Otherwise the owner builds a new one from the data,
      // using this entity's label.
      buffer = ((va == null ? null : ((BaseRenderer) getOwner()).createTexture(va, getLabel())));
   }

   public void setIndices(int count, short[] indices) {
      vertexCount = (short) count;
      this.indices = (short[]) ArrayUtil.copyArray(indices);
   }

   @Override
   public Object copy() {
      return new StripDraw(this);
   }

   @Override
   protected void onDispose() {
      super.onDispose();

      VertexAttribArray old = buffer;

      if (old != null) {
         old.reset();
      }
   }

   @Override
   public void readFrom(DataInput in, ObjectEntityLoader loader) throws IOException {
      super.readFrom(in, loader);
      loader.readEntry(407, this, in);
   }

   public void draw(DrawTarget rc) {
      rc.drawIndexed(primType, buffer, indices);
   }
}
