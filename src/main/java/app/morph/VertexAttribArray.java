/*
 * Abstract base for a reference-counted vertex attribute array that holds vertexCount ×
 * componentCount elements of one data type and converts to and from other types on read and write.
 * Subclasses provide the typed storage through the read and write methods for bytes, shorts and
 * floats. readData and writeData dispatch on the base type of dataType and send mismatched types
 * through convertData. setFormat and applyMode both lead to updateFormat, which asks the owner's
 * scene node to resolve the type for the mode, keeps flag 32 in step with isNormalizedByte, and
 * converts existing data when only the base type changes. toFloatArray and refreshData read the
 * data as floats, apply a Transform, and write it back in the stored type.
 */
package app.morph;

import app.util.BitFlags;
import app.util.bits.BufferFactory;
import app.buffer.ConversionTable;
import app.entity2.RefCountedEntity;
import app.log.EngineLog;
import app.render.transform.Transform;
import app.util.ArrayUtil;
import entity.loader.ObjectEntityLoader;
import java.io.DataInput;
import java.io.IOException;

public abstract class VertexAttribArray extends RefCountedEntity {
   /**
    * Attribute mode, -1 until a mode is applied; VtxBuffer orders its attributes by this value and
    * setFormat treats -1 as 0.
    */
   protected short mode;
   protected short dataType;
   protected short componentCount;
   private int vertexCount;
   /**
    * Unpadded bytes per vertex, recomputed by setLayout.
    */
   protected short byteStride;
   /**
    * Incremented on every updateFormat call, whether or not any data is converted.
    */
   protected short updateCount;

   protected VertexAttribArray(BaseRenderer sceneNode, int typeId, int flags) {
      super(sceneNode, typeId, flags);
      this.mode = -1;
      this.dataType = -1;
      this.applyMode(0);
   }

   public VertexAttribArray(VertexAttribArray other) {
      super(other);
      this.mode = -1;
      this.dataType = -1;
      this.mode = other.mode;
      this.dataType = other.dataType;
      this.componentCount = other.componentCount;
      this.vertexCount = other.vertexCount;
   }

   // Byte-based data used in mode 2 or 3 gets flag 32.
   private static boolean isNormalizedByte(int type, int attribMode) {
      return BufferFactory.baseTypeOf(type) == 0 && (attribMode == 2 || attribMode == 3);
   }

   /**
    * With flag 32 set the color table maps the values; otherwise a type-66 source or target uses
    * the index table, and any other pair is copied element by element with copyConvert and no
    * table. writeData passes flags 0 here, so only readData and updateFormat can reach the color
    * table.
    */
   private static void convertData(Object source, int sourceType, Object target, int targetType, int flags) {
      ConversionTable table;
      if(BitFlags.isSet(flags, 32)) {
         table = RenderUtil.colorPool;
      } else {
         if(sourceType != 66 && targetType != 66) {
            ArrayUtil.copyConvert(source, target);
            return;
         }

         table = RenderUtil.indexPool;
      }

      ArrayUtil.convertMapped(source, sourceType, target, targetType, table);
   }

   public final int getMode() {
      return this.mode;
   }

   public int getPadding() {
      return 0;
   }

   /**
    * When the base types match, count vertices from vertex offset are read straight into target;
    * base type 3 and unknown base types read nothing. For a different base type, the whole array
    * from createData is converted into target. createData reads in the array's own type, so this
    * conversion branch does not recurse.
    */
   public final void readData(Object target, int targetType, int offset, int count) {
      int baseType = BufferFactory.baseTypeOf(this.dataType);
      if(BufferFactory.baseTypeOf(targetType) == baseType) {
         switch(baseType) {
         case 0:
            this.readBytes((byte[])target, offset, count);
            return;
         case 1:
            this.readShorts((short[])target, offset, count);
            return;
         case 2:
            this.readInts((int[])target, offset, count);
            return;
         case 3:
         default:
            return;
         case 4:
            this.readFloats((float[])target, offset, count);
            return;
         }
      } else {
         convertData(this.createData(), this.dataType, target, targetType, this.getFlags(0));
      }
   }

   public abstract void readBytes(byte[] target, int offset, int count);

   public abstract void readFloats(float[] target, int offset, int count);

   /**
    * Default for subclasses without integer storage: logs a warning and leaves target unchanged.
    */
   public void readInts(int[] target, int offset, int count) {
      EngineLog.warn("VtxArray", "getData", "Integer vertex attrib data is not supported on this platform.");
   }

   public abstract void readShorts(short[] target, int offset, int count);

   /**
    * Returns null for zero vertices, otherwise a new array of vertexCount × componentCount floats,
    * so 10 vertices of 3 components give 30 floats. Type 0 maps bytes through the color table,
    * type 1 widens shorts, and every other type is read as floats directly. A non-null transform
    * is applied according to componentCount: 2, 3 and 4 use different Transform calls, and other
    * counts are left untransformed.
    */
   public float[] toFloatArray(Transform transform, int transformFlags) {
      int count = this.getVertexCount();
      float[] values;
      if(count == 0) {
         values = null;
      } else {
         int total = count * this.componentCount;
         int type = this.getDataType();
         values = new float[total];
         short components;
         if(type == 0) {
            byte[] bytes = new byte[total];
            this.readBytes(bytes, 0, count);
            ArrayUtil.bytesToFloats(bytes, 0, values, 0, total, RenderUtil.colorPool);
         } else if(type == 1) {
            short[] shorts = new short[total];
            this.readShorts(shorts, 0, count);
            ArrayUtil.shortsToFloats(shorts, 0, values, 0, total);
         } else {
            this.readFloats(values, 0, count);
         }

         if(transform != null) {
            components = this.componentCount;
            switch(components) {
            case 0:
            case 1:
            default:
               break;
            case 2:
               transform.applyRange(values, 0, count, transformFlags, components);
               break;
            case 3:
               transform.transformArray(values, 0, count, transformFlags, components);
               break;
            case 4:
               transform.transformFloats(values, 0, count, components);
            }
         }
      }

      return values;
   }

   /**
    * Casts the owner to BaseRenderer; updateFormat relies on this to resolve types.
    */
   protected final SceneRenderer getOwnerBuffer() {
      return ((BaseRenderer)this.getOwner()).sceneNode;
   }

   public final int getComponentSize() {
      return BufferFactory.sizeOf(this.dataType);
   }

   /**
    * Element size times componentCount, plus whatever getPaddingFor adds when padded is true (0 in
    * this class); a 2-byte type with 3 components gives an unpadded stride of 6.
    */
   public final int computeStride(boolean padded) {
      int components = this.componentCount;
      int stride = BufferFactory.sizeOf(this.dataType) * components;
      if(padded) {
         stride += this.getPaddingFor(stride);
      }

      return stride;
   }

   public final int getComponentCount() {
      return this.componentCount;
   }

   /**
    * Counts elements, not bytes: 4 components over 100 vertices give 400.
    */
   public final int getTotalSize() {
      int components = this.componentCount;
      int count = this.getVertexCount();
      return components * count;
   }

   protected int getPaddingFor(int stride) {
      return 0;
   }

   public final int getVertexCount() {
      return this.vertexCount;
   }

   public final int getDataType() {
      return this.dataType;
   }

   /**
    * Does nothing when type, component count and vertex count all match the current ones; a mode
    * still at -1 is passed on as 0, so updateFormat always gets a real mode.
    */
   public final void setFormat(int type, int components, int count) {
      if(this.dataType != type || this.componentCount != components || this.getVertexCount() != count) {
         short currentMode = this.mode;
         int newMode;
         if(currentMode == -1) {
            newMode = 0;
         } else {
            newMode = currentMode;
         }

         this.updateFormat(type, components, count, newMode);
      }

   }

   /**
    * The requested type is first resolved by the owner's scene node for the new mode, so the
    * stored type can differ from type. If the size is unchanged but the base type changes, the old
    * data is converted into a new buffer. If the base type is the same, only dataType is replaced.
    * If the component or vertex count changes, the layout is reset and no old data is carried
    * over.
    */
   protected void updateFormat(int type, int components, int count, int newMode) {
      int resolvedType = this.getOwnerBuffer().resolveIndex(newMode, type);
      this.mode = (short)newMode;
      ++this.updateCount;
      if(this.componentCount == components && this.getVertexCount() == count) {
         if(BufferFactory.baseTypeOf(resolvedType) != BufferFactory.baseTypeOf(this.dataType)) {
            Object oldData = this.createData();
            Object newData = BufferFactory.allocate(resolvedType, components * count);
            // Flag 32 must be set before convertData, which reads it through getFlags(0) to choose
            // the color table; here it is judged from the old dataType, the source of the
            // conversion.
            this.setFlag(32, isNormalizedByte(this.dataType, newMode));
            convertData(oldData, this.dataType, newData, resolvedType, this.getFlags(0));
            // setLayout runs before writeData so writeData sees the new dataType and passes
            // newData, already in resolvedType, through without a second conversion.
            this.setLayout(resolvedType, components, count);
            this.writeData(0, newData, 0, count, resolvedType);
         } else {
            if(this.dataType != resolvedType) {
               this.dataType = (short)resolvedType;
            }

            this.setFlag(32, isNormalizedByte(this.dataType, newMode));
         }
      } else {
         this.setFlag(32, isNormalizedByte(resolvedType, newMode));
         this.setLayout(resolvedType, components, count);
      }

   }

   /**
    * Only an array still in mode 0 with at least one component is reformatted; any other current
    * mode, including the -1 the constructor leaves, keeps its mode.
    */
   public final void applyMode(int newMode) {
      short currentMode = this.mode;
      if(currentMode != newMode && currentMode == 0 && this.componentCount > 0) {
         this.updateFormat(this.dataType, this.componentCount, this.getVertexCount(), newMode);
      }

   }

   /**
    * A source with a different base type is first converted into a new array of the stored type,
    * sized by the whole source length and converted with flags 0; start is the first destination
    * vertex.
    */
   public final void writeData(int start, Object source, int offset, int count, int sourceType) {
      int baseType = BufferFactory.baseTypeOf(this.dataType);
      Object data;
      if(BufferFactory.baseTypeOf(sourceType) == baseType) {
         data = source;
      } else {
         data = BufferFactory.allocate(this.dataType, ArrayUtil.lengthOf(source));
         convertData(source, sourceType, data, this.dataType, 0);
      }

      switch(baseType) {
      case 0:
         this.writeBytes(start, (byte[])data, offset, count);
         return;
      case 1:
         this.writeShorts(start, (short[])data, offset, count);
         return;
      case 2:
         this.writeInts(start, (int[])data, offset, count);
         return;
      case 3:
      default:
         return;
      case 4:
         this.writeFloats(start, (float[])data, offset, count);
         return;
      }
   }

   public abstract void writeBytes(int start, byte[] source, int offset, int count);

   public abstract void writeFloats(int start, float[] source, int offset, int count);

   public void writeInts(int start, int[] source, int offset, int count) {
      EngineLog.warn("VtxArray", "setData", "Integer vertex attrib data is not supported on this platform.");
   }

   public abstract void writeShorts(int start, short[] source, int offset, int count);

   /**
    * Sets componentCount and vertexCount together and recomputes byteStride from them without
    * padding.
    */
   protected void setLayout(int type, int components, int vertexCount) {
      this.dataType = (short)type;
      this.componentCount = (short)components;
      this.vertexCount = vertexCount;
      this.byteStride = (short)this.computeStride(false);
   }

   /**
    * Reads the data as floats through the transform, using transform flags 0 for mode 2 and 1
    * otherwise, then writes it back as type 4 so that writeData converts it to the stored type.
    */
   public void refreshData(Transform transform) {
      float[] values = this.toFloatArray(transform, this.getMode() == 2?0:1);
      int count = this.getVertexCount();
      this.writeData(0, values, 0, count, 4);
   }

   @Override
   public void readFrom(DataInput input, ObjectEntityLoader loader) throws IOException {
      super.readFrom(input, loader);
      // Reads the entries registered under type 405 after the base entity fields.
      loader.readEntry(405, this, input);
   }

   public Object createData() {
      int count = this.getVertexCount();
      return this.readRange(0, count);
   }

   /**
    * Allocates componentCount × count elements of the stored type and fills them through readData,
    * where the base types then match.
    */
   public Object readRange(int start, int count) {
      int components = this.componentCount;
      Object data = BufferFactory.allocate(this.dataType, components * count);
      this.readData(data, this.dataType, start, count);
      return data;
   }
}
