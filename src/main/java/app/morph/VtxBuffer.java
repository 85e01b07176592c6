/*
 * Groups VertexAttribArray objects into one vertex buffer and keeps them in mode order, so
 * indexOfAttrib and setAttrib can find the index-th attribute of a mode by counting runs of equal
 * modes. Each attribute slot is held through References.replace, and changes that affect rendering
 * bump revision through markDirty. A primary UniformScaleTransform and per-slot auxiliary
 * transforms are merged in place by mergeBuffer, and bufferCount tracks the auxiliary slots that
 * hold a non-identity transform. A singly linked VtxLink chain hangs off firstLink, and addLink
 * and removeLink move the active marker along it. baseOffset is a vertex cursor that advanceOffset
 * moves and checkCapacity tests against the vertex count.
 */
package app.morph;

import app.log.EngineLog;
import app.ref.References;
import app.render.transform.Transform;
import app.render.transform.UniformScaleTransform;
import app.scroll.ColorPacker;
import entity.Duplicator;
import entity.loader.ObjectEntityLoader;
import java.io.DataInput;
import java.io.IOException;

public class VtxBuffer extends Component {
   /**
    * Vertex cursor moved by advanceOffset and multiplied by the padded stride in getByteSize.
    */
   protected int baseOffset;
   /**
    * Packed color with alpha in the top byte; starts as -1, with all bits set.
    */
   protected int color;
   /**
    * Kept in ascending mode order by setAttrib; becomes an empty array, not null, when cleared.
    */
   protected VertexAttribArray[] attribs;
   /**
    * Created lazily with one slot per getElementCount; null until the first setAuxBuffer, or a
    * copy of a buffer that had them.
    */
   protected UniformScaleTransform[] auxBuffers;
   /**
    * Number of auxBuffers slots holding a non-identity transform, maintained by setAuxBuffer.
    */
   protected short bufferCount;
   protected UniformScaleTransform primaryBuffer;
   /**
    * Head of the VtxLink chain; null when the chain is empty.
    */
   private VtxLink firstLink;
   /**
    * Change counter bumped by markDirty; as a short it wraps to negative after 32767.
    */
   short revision;

   protected VtxBuffer(BaseRenderer renderer, int flags) {
      super(renderer, 406);
      this.attribs = this.newAttribArray(0);
      this.setFlags(flags | 32);
      this.color = -1;
   }

   /**
    * The new array's slots start null, so each replace registers the same attribute objects as
    * other, and they stay shared until rebindAttribs duplicates them; the transforms, by contrast,
    * are duplicated.
    */
   protected VtxBuffer(VtxBuffer other) {
      super(other);
      this.attribs = this.newAttribArray(other.attribs.length);

      for(int index = 0; index < this.attribs.length; ++index) {
         this.attribs[index] = (VertexAttribArray)References.replace(this, (VertexAttribArray)other.attribs[index], this.attribs[index]);
      }

      this.primaryBuffer = (UniformScaleTransform)Duplicator.duplicate(other.primaryBuffer);
      if(other.auxBuffers != null) {
         this.allocateBuffers();

         for(int index = 0; index < this.auxBuffers.length; ++index) {
            this.auxBuffers[index] = (UniformScaleTransform)Duplicator.duplicate(other.auxBuffers[index]);
         }
      }

      // Must come after allocateBuffers, which resets bufferCount to 0.
      this.bufferCount = other.bufferCount;
      this.color = other.color;
      this.markDirty();
      this.baseOffset = other.baseOffset;
   }

   public static VtxBuffer cloneIfPresent(VtxBuffer buffer, boolean deep) {
      return buffer == null?null:buffer.cloneDeep(deep);
   }

   /**
    * Works on a deep clone, so the input buffer is left unchanged. The clone's first attribute is
    * reformatted only when it is a mode-1 attribute whose dataType is neither 4 nor already type,
    * and it keeps its component and vertex counts.
    */
   static VtxBuffer prepareForType(VtxBuffer buffer, int type) {
      VtxBuffer copy = cloneIfPresent(buffer, true);
      VertexAttribArray attrib = copy.getFirstIndexedAttrib();
      short currentType = attrib == null?4:attrib.dataType;
      if(currentType != 4 && currentType != type) {
         attrib.setFormat(type, attrib.getComponentCount(), attrib.getVertexCount());
      }

      return copy;
   }

   /**
    * Duplicates each attribute and swaps it in, so a deep copy no longer shares attribute objects
    * with its source.
    */
   private void rebindAttribs() {
      for(int index = 0; index < this.attribs.length; ++index) {
         VertexAttribArray attrib = this.attribs[index];
         attrib = (VertexAttribArray)Duplicator.duplicate(attrib);
         this.attribs[index] = (VertexAttribArray)References.replace(this, attrib, this.attribs[index]);
      }

   }

   private VtxLink findActiveLink() {
      for(VtxLink link = this.firstLink; link != null; link = link.getNext()) {
         if(link.isActive()) {
            return link;
         }
      }

      return null;
   }

   /**
    * Maps a code to a single bit for setFlag in setAttrib. Codes 0, 1 and unknown codes give 1;
    * codes 2, 3, 6, 7 and 4 give 2, 4, 8, 16 and 32; code 5 gives 64 shifted left by index, so
    * index 2 yields 256.
    */
   public static int getSizeForCode(int code, int index) {
      switch(code) {
      case 0:
      case 1:
      default:
         return 1;
      case 2:
         return 2;
      case 3:
         return 4;
      case 4:
         return 32;
      case 5:
         return 64 << index;
      case 6:
         return 8;
      case 7:
         return 16;
      }
   }

   private void allocateBuffers() {
      this.auxBuffers = new UniformScaleTransform[this.getElementCount()];
      this.bufferCount = 0;
   }

   private boolean containsLink(VtxLink target) {
      for(VtxLink link = this.firstLink; link != null; link = link.getNext()) {
         if(link == target) {
            return true;
         }
      }

      return false;
   }

   /**
    * Copies a non-identity source into target, creating target if needed; a null or identity
    * source resets an existing target instead of dropping it, so a slot cleared this way still
    * holds an object.
    */
   private static UniformScaleTransform mergeBuffer(UniformScaleTransform target, UniformScaleTransform source) {
      if(source != null && !source.isIdentity()) {
         if(target == null) {
            target = new UniformScaleTransform();
         }

         target.set(source);
      } else if(target != null) {
         target.reset();
      }

      return target;
   }

   /**
    * Links already in the chain are ignored. Otherwise link goes after the active link, which is
    * deactivated, and link becomes the active tail; setNext replaces whatever followed the active
    * link. If no link is active, link becomes the new head.
    */
   public void addLink(VtxLink link, boolean unused) {
      if(!this.containsLink(link)) {
         VtxLink active = this.findActiveLink();
         if(active == null) {
            this.firstLink = link;
         } else {
            active.setNext(link);
            active.setActive(false);
         }

         link.setNext((VtxLink)null);
         link.setActive(true);
      }

   }

   /**
    * copy() goes through the copy constructor, which shares attributes; deep also duplicates them.
    */
   protected final VtxBuffer cloneDeep(boolean deep) {
      VtxBuffer copy = (VtxBuffer)this.copy();
      if(deep) {
         copy.rebindAttribs();
      }

      return copy;
   }

   /**
    * Releases every attribute and resets each transform through its setter, so markDirty and the
    * bufferCount bookkeeping run for each one.
    */
   public void clearAll() {
      this.clearAttribs();
      if(this.primaryBuffer != null) {
         this.setPrimaryBuffer((UniformScaleTransform)null);
      }

      if(this.auxBuffers != null) {
         for(int index = 0; index < this.auxBuffers.length; ++index) {
            if(this.auxBuffers[index] != null) {
               this.setAuxBuffer(index, (UniformScaleTransform)null);
            }
         }
      }

   }

   /**
    * Byte offset of the cursor, baseOffset × padded stride: 10 vertices at 24 bytes give 240.
    */
   public int getByteSize() {
      int offset = this.baseOffset;
      int stride = this.computeStride(true);
      return offset * stride;
   }

   /**
    * Returns the current byte offset when count more vertices fit, else -1; with baseOffset 90 and
    * 100 vertices, count 10 fits and count 11 does not.
    */
   public final int checkCapacity(int count) {
      return this.baseOffset + count <= this.getVertexCount()?this.getByteSize():-1;
   }

   public final int getBaseOffset() {
      return this.baseOffset;
   }

   /**
    * Interleaved stride, the sum of the strides of all attributes, each one padded when padded is
    * true.
    */
   public int computeStride(boolean padded) {
      int stride = 0;

      for(int index = 0; index < this.attribs.length; ++index) {
         int attribStride = this.attribs[index].computeStride(padded);
         stride += attribStride;
      }

      return stride;
   }

   protected final int getElementCount() {
      return this.getData().getSlotCount();
   }

   /**
    * The first attribute's vertex count stands for the whole buffer; an empty array gives 0.
    */
   public final int getVertexCount() {
      VertexAttribArray[] current = this.attribs;
      return current.length > 0 && current[0] != null?current[0].getVertexCount():0;
   }

   /**
    * Checks only slot 0; because attributes are kept in mode order, a mode-1 attribute there means
    * no lower mode is present.
    */
   public final VertexAttribArray getFirstIndexedAttrib() {
      VertexAttribArray[] current = this.attribs;
      if(current.length == 0) {
         return null;
      } else {
         VertexAttribArray first = current[0];
         return first != null && first.mode == 1?first:null;
      }
   }

   public final UniformScaleTransform getPrimaryBuffer() {
      return this.primaryBuffer;
   }

   /**
    * Writes the transformed floats of the first attribute of attribMode back into the buffer. A
    * float attribute goes through setDirectData, which this class only logs; any other type is
    * replaced by a new attribute built by the scene and stored as index 0 of that mode.
    */
   protected void uploadAttrib(int attribMode) {
      VertexAttribArray attrib = this.getAttrib(attribMode);
      if(attrib != null) {
         float[] values = this.getAttribData(attribMode);
         if(attrib.getDataType() == 4) {
            this.setDirectData(0, values, 0, this.getVertexCount());
         } else {
            VertexAttribArray created = this.getScene().createTextureFromData(attribMode, values, attrib.getComponentCount(), attrib.getLabel());
            this.setAttribAt(attribMode, created);
         }
      }

   }

   /**
    * Returns the link whose next is target, or null when target is the head or is not in the
    * chain.
    */
   public VtxLink findPrevLink(VtxLink target) {
      VtxLink link;
      if(target != this.firstLink) {
         for(link = this.firstLink; link != null; link = link.getNext()) {
            if(link.getNext() == target) {
               return link;
            }
         }
      }

      return null;
   }

   /**
    * Mode 1 is read through primaryBuffer, which may be null; mode 2 uses transform flags 0 and no
    * transform; every other mode uses flags 1 and no transform.
    */
   public float[] getAttribData(int attribMode) {
      VertexAttribArray attrib = this.getAttrib(attribMode);
      if(attrib != null) {
         byte transformFlags = 1;
         Object transform = null;
         if(attribMode == 1) {
            transform = this.primaryBuffer;
         } else if(attribMode == 2) {
            transformFlags = 0;
         }

         return attrib.toFloatArray((Transform)transform, transformFlags);
      } else {
         return null;
      }
   }

   public final VertexAttribArray getAttrib(int attribMode) {
      return this.findAttrib(attribMode, 0);
   }

   public final VertexAttribArray findAttrib(int attribMode, int index) {
      int position = this.indexOfAttrib(attribMode, index);
      return position == -1?null:this.attribs[position];
   }

   @Override
   public Object copy() {
      return new VtxBuffer(this);
   }

   /**
    * Example: with modes [0, 1, 1, 3], mode 1 index 1 is at position 2, and mode 1 index 2 gives
    * -1.
    */
   protected final int indexOfAttrib(int attribMode, int index) {
      int position = 0;
      short previousMode = -1;

      // runIndex grows across consecutive entries of the same mode, counted the same way as in
      // setAttrib.
      for(int runIndex = 0; position < this.attribs.length; ++position) {
         short currentMode = this.attribs[position].mode;
         if(currentMode == previousMode) {
            ++runIndex;
         } else {
            runIndex = 0;
         }

         if(currentMode == attribMode && runIndex == index) {
            return position;
         }

         previousMode = currentMode;
      }

      return -1;
   }

   /**
    * Returns the new cursor without any bound check; checkCapacity is where the bound is tested.
    */
   public final int advanceOffset(int count) {
      this.baseOffset += count;
      return this.baseOffset;
   }

   public final void markDirty() {
      ++this.revision;
   }

   public boolean isDynamic() {
      return false;
   }

   protected boolean hasIndices() {
      return false;
   }

   /**
    * Order matters: uploadAttrib(1) reads primaryBuffer, so the attributes are baked in before the
    * transform is cleared; setPrimaryBuffer(null) only resets the object, so the field is then set
    * to null directly.
    */
   public void releaseBuffers() {
      if(this.primaryBuffer != null) {
         this.uploadAttrib(1);
         this.uploadAttrib(2);
         this.setPrimaryBuffer((UniformScaleTransform)null);
         this.primaryBuffer = null;
      }

   }

   protected VertexAttribArray[] newAttribArray(int size) {
      return new VertexAttribArray[size];
   }

   public void onFree() {
   }

   /**
    * If the removed link was active, its predecessor becomes active; removing the head moves
    * firstLink to the next link.
    */
   public void removeLink(VtxLink link) {
      if(this.containsLink(link)) {
         VtxLink previous = this.findPrevLink(link);
         if(link.isActive()) {
            link.setActive(false);
            if(previous != null) {
               previous.setActive(true);
            }
         }

         if(previous == null) {
            this.firstLink = link.getNext();
         } else {
            previous.setNext(link.getNext());
         }

         link.setNext((VtxLink)null);
      }

   }

   /**
    * Each slot is released through References.replace before the array is swapped for an empty
    * one.
    */
   protected void clearAttribs() {
      for(int index = 0; index < this.attribs.length; ++index) {
         VertexAttribArray attrib = this.attribs[index];
         this.attribs[index] = (VertexAttribArray)References.replace(this, (VertexAttribArray)null, attrib);
      }

      this.attribs = this.newAttribArray(0);
   }

   @Override
   public int getKind() {
      return 2;
   }

   public void setColor(int color) {
      this.color = color;
      this.markDirty();
   }

   public void setDirectData(int start, float[] values, int offset, int count) {
      EngineLog.warn("VtxBuffer", "setData", "Direct data setting is not supported by this VtxBuffer.");
   }

   public void setInterleaved() {
      EngineLog.warn("VtxBuffer", "setInterleaved", "Direct vertex buffer setting is not supported on this platform.");
   }

   public void setPrimaryBuffer(UniformScaleTransform transform) {
      this.primaryBuffer = mergeBuffer(this.primaryBuffer, transform);
      this.markDirty();
   }

   /**
    * bufferCount is decremented before the merge and incremented after it only for non-identity
    * transforms, so it keeps counting non-identity slots; index must be below the slot count from
    * getElementCount.
    */
   public void setAuxBuffer(int index, UniformScaleTransform transform) {
      if(this.auxBuffers == null) {
         this.allocateBuffers();
      }

      if(this.auxBuffers[index] != null && !this.auxBuffers[index].isIdentity()) {
         --this.bufferCount;
      }

      UniformScaleTransform[] buffers = this.auxBuffers;
      buffers[index] = mergeBuffer(buffers[index], transform);
      if(this.auxBuffers[index] != null && !this.auxBuffers[index].isIdentity()) {
         ++this.bufferCount;
      }

      this.markDirty();
   }

   // Attributes are kept ordered by mode; index selects among attributes sharing a mode.
   public final void setAttrib(int attribMode, int index, VertexAttribArray attrib) {
      // applyMode changes only an attribute still in mode 0, so the mode used for placement below
      // is the attribute's own mode after this call.
      if(attrib != null) {
         attrib.applyMode(attribMode);
      }

      this.markDirty();
      short previousMode = -1;
      int position = 0;
      int runIndex = 0;

      VertexAttribArray[] current;
      // Walks runs of equal modes; runIndex is the position within the current run, counted as in
      // indexOfAttrib.
      while(true) {
         current = this.attribs;
         if(position >= current.length) {
            break;
         }

         short currentMode = current[position].mode;
         if(currentMode == previousMode) {
            ++runIndex;
         } else {
            // The first higher mode marks where attribMode belongs. A non-null attrib is inserted
            // there whatever index was asked for, so modes [1, 3] with mode 1 index 1 become [1,
            // 1, 3]; a null attrib only clears the flag bit.
            if(currentMode > attribMode) {
               if(attrib != null) {
                  VertexAttribArray[] grown = this.newAttribArray(current.length + 1);
                  System.arraycopy(this.attribs, 0, grown, 0, position);
                  VertexAttribArray[] old = this.attribs;
                  System.arraycopy(old, position, grown, position + 1, old.length - position);
                  grown[position] = (VertexAttribArray)References.replace(this, attrib, (VertexAttribArray)null);
                  this.attribs = grown;
               }

               this.setFlag(1, getSizeForCode(attribMode, index == -1?runIndex:index), attrib != null);
               return;
            }

            runIndex = 0;
         }

         // An exact match is replaced, or removed by shrinking the array when attrib is null; the
         // getSizeForCode bit is set when an attribute remains and cleared when one is removed.
         if(currentMode == attribMode && runIndex == index) {
            if(attrib != null) {
               if(attrib != current[position]) {
                  current[position] = (VertexAttribArray)References.replace(this, attrib, current[position]);
               }
            } else {
               VertexAttribArray[] shrunk = this.newAttribArray(current.length - 1);
               System.arraycopy(this.attribs, 0, shrunk, 0, position);
               VertexAttribArray[] old = this.attribs;
               System.arraycopy(old, position + 1, shrunk, position, old.length - position - 1);
               References.replace(this, (VertexAttribArray)null, this.attribs[position]);
               this.attribs = shrunk;
            }

            this.setFlag(1, getSizeForCode(attribMode, index == -1?position:index), attrib != null);
            return;
         }

         ++position;
         previousMode = currentMode;
      }

      // No higher mode was found, so a non-null attrib is appended at the end unless it is already
      // the last entry.
      if(attrib != null) {
         int length = current.length;
         if(length == 0 || current[length - 1] != attrib) {
            VertexAttribArray[] grown = this.newAttribArray(length + 1);
            if(length > 0) {
               System.arraycopy(this.attribs, 0, grown, 0, length);
            }

            grown[length] = (VertexAttribArray)References.replace(this, attrib, (VertexAttribArray)null);
            this.attribs = grown;
            this.setFlag(1, getSizeForCode(attribMode, index == -1?0:index), true);
         }
      }
   }

   public final void setAttribAt(int attribMode, VertexAttribArray attrib) {
      this.setAttrib(attribMode, 0, attrib);
   }

   /**
    * Refreshes only mode-1 and mode-2 attribute data through the transform, then multiplies the
    * transform into primaryBuffer.
    */
   public void applyTransform(Transform transform) {
      for(int index = 0; index < this.attribs.length; ++index) {
         VertexAttribArray attrib = this.attribs[index];
         short attribMode = attrib.mode;
         if(attribMode == 1 || attribMode == 2) {
            attrib.refreshData(transform);
         }
      }

      Transform primary = this.primaryBuffer;
      if(primary != null) {
         primary.multiply(1, transform);
      }

   }

   @Override
   protected void onDispose() {
      super.onDispose();
      this.clearAttribs();
   }

   @Override
   public void readFrom(DataInput input, ObjectEntityLoader loader) throws IOException {
      super.readFrom(input, loader);
      loader.readEntry(406, this, input);
   }

   @Override
   public boolean applyValues(int property, float[] values) {
      // Property 18 replaces the low 24 bits with the value ColorPacker packs from values and
      // keeps alpha; property 19 sets alpha; any other property is left to the superclass.
      boolean handled = super.applyValues(property, values);
      if(!handled) {
         if(property != 18) {
            if(property != 19) {
               return handled;
            }

            // Alpha goes into the top byte, RGB is kept.
            int alpha = (int)(values[0] * 255.0F) << 24;
            int current = this.color;
            // Example: values[0] of 0.5 truncates to 127, giving a top byte of 0x7F over the kept
            // RGB.
            this.setColor(current & 16777215 | alpha);
            handled = true;
         } else {
            int rgb = ColorPacker.pack(0, values, 0);
            this.setColor(this.color & -16777216 | rgb);
            handled = true;
         }
      }

      return handled;
   }
}
