/*
 * Abstract 3D back end for the Graphics API: subclasses supply state switching, transforms,
 * materials and indexed drawing, while this class builds cameras, helper nodes and entry slots and
 * feeds them. Rectangle, border and image calls each reuse one of two pre-built nodes in turn;
 * images go to the draw pipeline instead when one is set. drawChildren fills the slots from a set
 * of skins, and renderEntries then hands each active slot to drawEntry with its combined
 * transform. Camera changes pass through setTargetWithTransform, which reapplies only when
 * something changed or the dirty flag is set, and resizing reconfigures the first camera and sets
 * that flag.
 */
package app.morph;

import app.scroll.ColorCodec;
import app.gfx.frame.DrawPipeline;
import com.app.engine.graphics.Graphics;
import app.render.frame.Image;
import app.render.quad.BaseShape;
import app.render.quad.BorderNode;
import app.render.quad.OutlineNode;
import app.log.EngineLog;
import app.render.format.ColorFormat;
import app.touch.gesture.render.RenderState;
import app.render.util.BoxUtil;
import app.render.transform.BoundedMatrixStack;
import app.render.transform.Matrix4;
import app.render.transform.MatrixStack;
import app.render.transform.RectTransform;
import app.render.transform.Transform;
import app.render.transform.Transforms;
import app.scene.LayoutNode;
import app.util.Itemset;

public abstract class Renderer3D extends Graphics implements DrawTarget {
   protected static final ColorFormat defaultFormat;
   /**
    * Holds one camera, created only when the scene has a base renderer; otherwise the entry stays
    * null, which updateCamera checks.
    */
   private PerspectiveCamera[] targets;
   private PerspectiveCamera currentTarget;
   /**
    * applyTransform sets this and pendingTransform together: copies of the given rectangle, or
    * both reset when it is null or identity.
    */
   protected RectTransform baseTransform;
   protected RectTransform pendingTransform;
   private final Matrix4 identityMatrix;
   /**
    * True forces the next setTargetWithTransform to reapply; the constructor, resetState and
    * updateCamera set it, and applyTransform clears it.
    */
   private boolean dirty;
   /**
    * Scratch transform shared by renderEntries and drawChildren; its contents are overwritten for
    * each entry processed.
    */
   private RectTransform tempTransform;
   /**
    * Last state passed to setStateIndex, so setState can skip repeats.
    */
   private int currentState;
   private float alphaScale;
   private float depthScale;
   /**
    * The inherited viewport field points at this object, so setViewportRect updates it in place.
    */
   private final RenderState frameViewport;
   /**
    * Output of getStereoViewport, recomputed and overwritten on each call.
    */
   protected final RenderState stereoViewport;
   /**
    * Slots filled since the last reset; addEntry takes the next index with no bounds check, so at
    * most slotCount entries fit between resets before indexing past the slot array.
    */
   protected int entryCount;
   /**
    * Each node pair is used alternately: the matching index is post-incremented, then wrapped with
    * % 2, so successive calls use slots 0, 1, 0, 1.
    */
   private BaseShape[] leftBuffers;
   private int primaryIndex;
   private BaseShape[] rightBuffers;
   private int secondaryIndex;
   private BorderNode[] spriteBuffers;
   private int pointIndex;
   private OutlineNode[] outlineBuffers;
   private int shadowIndex;
   protected final int colorFormat;
   /**
    * Current color encoded in colorFormat; setLayer re-encodes it and image drawing hands it to
    * the pipeline.
    */
   protected final byte[] colorBuffer;
   protected final int inputCount;
   protected final int slotCount;
   /**
    * One preallocated entry per slot, built with its own index; entries are refilled in place,
    * never replaced.
    */
   protected final RenderEntry[] slots;
   private DrawPipeline pipeline;

   static {
      defaultFormat = RenderUtil.defaultFormat;
   }

   public Renderer3D(SceneRenderer sceneNode) {
      super(sceneNode, 1);
      this.targets = new PerspectiveCamera[1];
      this.baseTransform = new Matrix4();
      this.pendingTransform = new Matrix4();
      this.identityMatrix = new Matrix4();
      this.dirty = true;
      this.tempTransform = new Matrix4();
      this.currentState = 0;
      this.alphaScale = 0.0F;
      this.depthScale = 1.0F;
      this.frameViewport = new RenderState();
      this.stereoViewport = new RenderState();
      this.leftBuffers = new BaseShape[2];
      this.rightBuffers = new BaseShape[2];
      this.spriteBuffers = new BorderNode[2];
      this.outlineBuffers = new OutlineNode[2];
      // colorFormat has to be read before colorBuffer is sized from it.
      this.colorFormat = sceneNode.getConfig().getInt("colorFormat");
      this.colorBuffer = ColorCodec.allocate(this.colorFormat);
      this.viewport = this.frameViewport;
      this.inputCount = sceneNode.getInputCount();
      this.slotCount = sceneNode.getSlotCount();
      this.slots = new RenderEntry[this.slotCount];

      for (int i = 0; i < this.slotCount; i++) {
         this.slots[i] = new RenderEntry(i);
      }

      BaseRenderer baseRenderer = sceneNode.getBaseRenderer();
      // All helper nodes and the camera come from the base renderer, so the draw helpers and
      // updateCamera's camera setup need one to exist.
      if (baseRenderer != null) {
         for (int i = 0; i < this.targets.length; i++) {
            this.targets[i] = baseRenderer.createCamera();
         }

         this.getTarget(0).onChanged();

         for (int i = 0; i < 2; i++) {
            this.leftBuffers[i] = (BaseShape)baseRenderer.createNode(111, new Integer(71));
            this.rightBuffers[i] = (BaseShape)baseRenderer.createNode(111, new Integer(69));
            this.spriteBuffers[i] = (BorderNode)baseRenderer.createNode(116, new Integer(69));
            this.outlineBuffers[i] = (OutlineNode)baseRenderer.createNode(113, new Integer(69));
         }
      }

      this.identityMatrix.reset();
      this.setFlag(528);
      // This class's version only logs a warning, so without an override the constructor logs it
      // once; an override runs before the subclass's own field initializers.
      this.setColorWriteEnable(true, true, true);
   }

   @Override
   public void drawBorder(float x, float y, float w, float h) {
      // Drawn with the inherited color field, which setLayer keeps in step with colorBuffer.
      BorderNode border = this.spriteBuffers[this.pointIndex++];
      border.setBounds(x, y, w, h);
      border.setColor(0, this.color);
      border.draw(this, Transforms.IDENTITY, 255);
      this.pointIndex %= 2;
   }

   @Override
   public void drawPrimaryRect(float x, float y, float w, float h) {
      BaseShape shape = this.leftBuffers[this.primaryIndex++];
      BoxUtil.setBounds(shape, x, y, w, h);
      shape.setColor(0, this.color);
      shape.draw(this, Transforms.IDENTITY, 255);
      this.primaryIndex %= 2;
   }

   @Override
   public void drawImage(Image image, float x, float y, float w, float h, int anchor, float dstX, float dstY, float pivotX, float pivotY) {
      // w and h are passed again as the second size pair, so both sizes match.
      this.drawImageRegion(image, x, y, w, h, anchor, dstX, dstY, w, h, pivotX, pivotY);
   }

   @Override
   public void drawImageRegion(Image image, float x, float y, float w, float h, int anchor, float dstX, float dstY, float dstW, float dstH, float pivotX, float pivotY) {
      // With a pipeline set, the image is queued along with the encoded color buffer; otherwise it
      // is drawn immediately through the alternating outline nodes.
      if (this.pipeline != null) {
         this.pipeline.addImage(
            image, x, y, w, h, anchor, dstX, dstY, dstW, dstH, pivotX, pivotY, this.colorBuffer
         );
      } else {
         this.drawColorQuad(image, x, y, w, h, anchor, dstX, dstY, dstW, dstH, pivotX, pivotY);
      }
   }

   @Override
   public void drawSecondaryRect(float x, float y, float w, float h) {
      BaseShape shape = this.rightBuffers[this.secondaryIndex++];
      BoxUtil.setBounds(shape, x, y, w, h);
      shape.setColor(0, this.color);
      shape.draw(this, Transforms.IDENTITY, 255);
      this.secondaryIndex %= 2;
   }

   @Override
   protected void onResize(int x, int y, int width, int height) {
      super.onResize(x, y, width, height);
      // Recomputes the camera from the new viewport and marks dirty, so the next setTarget
      // reapplies transforms.
      this.updateCamera();
   }

   @Override
   public void setLayer(int argb) {
      // Encoding happens before super.setLayer stores argb, because the comparison needs the old
      // color; an unchanged color skips the encode.
      if (argb != this.color) {
         ColorCodec.encode(argb, this.colorFormat, this.colorBuffer, 0);
      }

      super.setLayer(argb);
   }

   public int addEntry(Skin skin, RectTransform transform) {
      // Returns the slot index the entry was written to.
      int index = this.entryCount++;
      this.setEntry(index, skin, transform);
      return index;
   }

   protected abstract void setStateIndex(int index);

   protected void setViewportRect(int x, int y, int width, int height) {
      this.frameViewport.setBounds(x, y, width, height);
   }

   public abstract void drawIndexed(int primType, VertexAttribArray buffer, short[] indices);

   protected void drawColorQuad(Image image, float x, float y, float w, float h, int anchor, float dstX, float dstY, float dstW, float dstH, float pivotX, float pivotY) {
      // Same two-node rotation as the rectangle helpers, using the outline nodes.
      OutlineNode outlineNode = this.outlineBuffers[this.shadowIndex++];
      outlineNode.setImage(image, x, y, w, h, anchor, dstX, dstY, dstW, dstH, pivotX, pivotY);
      outlineNode.draw(this, Transforms.IDENTITY, 255);
      this.shadowIndex %= 2;
   }

   public final PerspectiveCamera getCurrentTarget() {
      return this.currentTarget;
   }

   public final RectTransform getBaseTransform() {
      return this.baseTransform;
   }

   public final PerspectiveCamera getTarget(int index) {
      return this.targets[index];
   }

   public RenderState getStereoViewport() {
      // Computed for eye 0 from the current viewport and the stereo3DType setting; callers share
      // the returned object, which the next call overwrites.
      RenderUtil.splitViewport(this.getViewport(), this.stereoViewport, 
         this.getContext().getConfig().getInt("stereo3DType"), 0);
      return this.stereoViewport;
   }

   public final SceneRenderer getContext() {
      return (SceneRenderer)this.context;
   }

   protected final Matrix4 getIdentityMatrix() {
      return this.identityMatrix;
   }

   public final DrawPipeline getPipeline() {
      return this.pipeline;
   }

   public final RectTransform getPendingTransform() {
      return this.pendingTransform;
   }

   protected final void refreshState() {
      this.flushIfNeeded(this.getMode());
   }

   protected void flushIfNeeded(int mode) {
      // Flag 16 requests a state reset; clearing it afterwards makes the reset run once per
      // request. The mode argument is not consulted here.
      if (this.hasFlag(16)) {
         this.resetState();
         this.clearFlag(16);
      }
   }

   protected abstract void drawEntry(RenderEntry entry, RectTransform transform);

   protected final void renderEntries() {
      int count = this.entryCount;
      RectTransform tempTransform = this.tempTransform;
      RectTransform pendingTransform = this.pendingTransform;
      // Zeroing currentState first makes -1 differ from it, so each pass begins with
      // setStateIndex(-1) regardless of the previous state.
      this.currentState = 0;
      this.setState(-1);

      for (int i = 0; i < count; i++) {
         RenderEntry entry = this.slots[i];
         // Inactive slots are skipped but still counted by entryCount.
         if (entry.active) {
            RectTransform transform;
            // transformMode 0 passes null; otherwise the entry's transform is concatenated onto a
            // copy of the pending transform in the scratch object, which the next entry
            // overwrites.
            if (entry.skin.transformMode == 0) {
               transform = null;
            } else {
               tempTransform.set(pendingTransform);
               tempTransform.concat(0, entry.transform);
               transform = tempTransform;
            }

            this.drawEntry(entry, transform);
         }
      }
   }

   protected void applyTransform(PerspectiveCamera perspectiveCamera, RectTransform baseRect) {
      // A null or identity rectangle resets both transforms; anything else is copied into both,
      // and only the pending copy is invalidated.
      if (baseRect != null && !baseRect.isIdentity()) {
         this.baseTransform.set(baseRect);
         this.pendingTransform.set(baseRect);
         this.pendingTransform.invalidate();
      } else {
         this.baseTransform.reset();
         this.pendingTransform.reset();
      }

      // The camera's marked bounds go to the subclass transform, and clearing camera flag 2 and
      // dirty lets a later call with the same camera and no rectangle do nothing.
      this.setTransform((RectTransform)perspectiveCamera.getMarkedBounds());
      this.currentTarget = perspectiveCamera;
      perspectiveCamera.clearFlag(2);
      this.dirty = false;
   }

   public void reset() {
      // Only the count is cleared; slot contents remain until setEntry overwrites them.
      this.entryCount = 0;
      this.currentState = 0;
   }

   protected final void setState(int state) {
      if (state != this.currentState) {
         this.currentState = state;
         this.setStateIndex(state);
      }
   }

   public void setTarget(PerspectiveCamera perspectiveCamera) {
      // Passes the camera's outer bounds as the rectangle, so whenever those bounds are non-null
      // the transform is reapplied on every call.
      this.setTargetWithTransform(perspectiveCamera, (RectTransform)perspectiveCamera.getOuterBounds());
   }

   public final void setTargetWithTransform(PerspectiveCamera perspectiveCamera, RectTransform baseRect) {
      boolean cameraFlagged = perspectiveCamera != null && perspectiveCamera.hasFlag(2);
      // Applies when a rectangle is given, the camera differs from the current one, the camera has
      // flag 2, or dirty is set. A null camera that reaches applyTransform is dereferenced there
      // and throws NullPointerException.
      if (baseRect != null || this.currentTarget != perspectiveCamera || cameraFlagged || this.dirty) {
         this.applyTransform(perspectiveCamera, baseRect);
      }
   }

   protected abstract void setTransform(RectTransform baseRect);

   public void setColorWriteEnable(boolean red, boolean green, boolean blue) {
      EngineLog.warn("Gfx3D", "setColorWriteEnable", "Method is not supported by underlying 3D implementation!");
   }

   protected void resetState() {
      // Setting dirty makes the next setTargetWithTransform reapply the camera transform.
      this.dirty = true;
      this.currentState = 0;
      this.alphaScale = 0.0F;
      this.depthScale = 1.0F;
   }

   @Override
   protected void releaseBuffers() {
      super.releaseBuffers();

      // Pair slots stay null when the constructor had no base renderer, so those are skipped.
      for (int i = 0; i < 2; i++) {
         if (this.leftBuffers[i] == null) {
            continue;
         }

         this.leftBuffers[i].release();
         this.rightBuffers[i].release();
         this.spriteBuffers[i].release();
         this.outlineBuffers[i].release();
      }
   }

   public void setPipeline(DrawPipeline pipeline) {
      this.pipeline = pipeline;
   }

   public void setEntry(int index, Skin skin, Transform transform) {
      RenderEntry entry = this.slots[index];
      entry.skin = skin;
      Transform slotTransform = entry.transform;
      // The slot keeps its own transform object, which is copied into or reset, so callers may
      // reuse the object they pass.
      if (transform == null) {
         slotTransform.reset();
      } else {
         slotTransform.set(transform);
      }
   }

   public void drawChildren(Itemset layoutSet, LayoutNode layoutNode) {
      // Starting from zero entries makes each call replace the previous entry list.
      this.reset();
      if (layoutSet != null) {
         int size = layoutSet.size();
         if (size > 0) {
            RectTransform tempTransform = this.tempTransform;
            Object[] items = layoutSet.getItems();
            int index = 0;

            int added;
            // added counts non-null items and index walks the raw array. Null holes do not count
            // toward size, so the array must contain size non-null items. tempTransform is reused
            // for each item because setEntry stores it into the slot's own transform.
            for (added = 0; added < size; added++) {
               Skin skin = (Skin)items[index];
               if (skin != null) {
                  // Without a layout node the skin's bounds box is copied as is; with one, the
                  // skin writes the merged bounds into the scratch transform.
                  if (layoutNode == null) {
                     tempTransform.set(skin.getBoundsBox());
                  } else {
                     skin.mergeBoundsWith(layoutNode, tempTransform);
                  }

                  this.addEntry(skin, tempTransform);
               } else {
                  added--;
               }

               index++;
            }
         }
      }
   }

   public abstract void applyState(VtxBuffer buffer);

   protected final void setViewportWithAspect(int x, int y, int width, int height) {
      PerspectiveCamera currentTarget = this.currentTarget;
      float aspect = 0.0F;
      // Camera mode 0, or hasFlags(7, 16) being true, leaves aspect at 0 so the viewport is set
      // unchanged; otherwise getViewHeight supplies the target aspect.
      if (currentTarget.mode != 0 && !currentTarget.hasFlags(7, 16)) {
         aspect = currentTarget.getViewHeight();
      }

      this.setAspectViewport(x, y, width, height, aspect);
   }

   public final void setAspectViewport(int x, int y, int width, int height, float aspect) {
      if (aspect != 0.0F) {
         // Letterboxes to the aspect and centres the result. For 800 by 600 with aspect 2, 1.33 is
         // below 2, so height becomes 400 and y moves by 100; with aspect 1, width becomes 600 and
         // x moves by 100.
         float currentAspect = (float)width / height;
         if (currentAspect < aspect) {
            int newHeight = (int)(width / aspect);
            y += (height - newHeight) / 2;
            height = newHeight;
         } else {
            int newWidth = (int)(height * aspect);
            x += (width - newWidth) / 2;
            width = newWidth;
         }
      }

      this.setViewportRect(x, y, width, height);
   }

   public abstract void setMaterial(Transform transform);

   @Override
   public void setMode(int mode) {
      this.applyMode(mode, 3);
   }

   /**
    * The stereo viewport is scaled by scale about its centre. Near is distance/10 and far is at least
    * 10000. Distance 500 gives 50 and 10000; distance 2000 gives 200 and 20000.
    */
   public void applyCameraSettings(PerspectiveCamera perspectiveCamera, float fovY, float scale) {
      RenderState stereoViewport = this.getStereoViewport();
      Camera camera = this.getContext().getPoolWrapper();
      float scaledWidth = stereoViewport.width * scale;
      float scaledHeight = stereoViewport.height * scale;
      // Multiplying by 1.0F makes the distance a float for the near and far arithmetic.
      float distance = camera.getDistance() * 1.0F;
      perspectiveCamera.setSkewedParams(
         stereoViewport.x + stereoViewport.width / 2 - scaledWidth / 2.0F,
         stereoViewport.y + stereoViewport.height / 2 - scaledHeight / 2.0F,
         scaledWidth,
         scaledHeight,
         fovY,
         distance,
         distance / 10.0F,
         Math.max(10.0F * distance, 10000.0F)
      );
      // Hinge cameras also take the camera zoom as their angle and a length that the camera scales
      // from their horizontal field of view.
      if (perspectiveCamera instanceof Hinge) {
         Hinge hinge = (Hinge)perspectiveCamera;
         hinge.setAngle(camera.getZoom() * 1.0F);
         hinge.setLength(camera.scaleFor(hinge.getFovX()) * 1.0F);
      }
   }

   public void updateCamera() {
      PerspectiveCamera target = this.targets[0];
      if (target != null) {
         // Scale 1 keeps the full stereo viewport size.
         this.applyCameraSettings(target, Float.MAX_VALUE, 1.0F);
      }

      // dirty is set even when no camera exists.
      this.dirty = true;
   }

   @Override
   protected MatrixStack createMatrixStack() {
      return new BoundedMatrixStack(16);
   }
}
